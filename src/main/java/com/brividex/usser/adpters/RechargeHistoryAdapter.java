/*
 * Shows recharge-history rows: each Recharge in the list fills one item_recharge_history row, with
 * its created_at converted to Dhaka time by Helper. A click on a row copies that recharge's number
 * to the clipboard. The list is kept by reference, so the caller's later changes show once the
 * adapter is notified.
 */
package com.brividex.usser.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.usser.R;
import com.brividex.usser.models.Recharge;
import com.brividex.usser.utils.Helper;

import java.util.ArrayList;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Recharge> list;

    public RechargeHistoryAdapter(Context context, ArrayList<Recharge> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recharge_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Recharge recharge = list.get(position);
        holder.operatorTv.setText(recharge.getOperator());
        holder.numberTv.setText(recharge.getNumber());
        // amount is a String, so setText shows it as text, e.g. "50"; an int here would be taken
        // as a resource id.
        holder.amountTv.setText(recharge.getAmount());
        holder.typeTv.setText(recharge.getType());
        holder.statusTv.setText(recharge.getStatus());
        // For example "2024-01-01T00:00:00.999999Z" shows as "2024-01-01 06:00:00".
        holder.dateTv.setText(Helper.convertUtcToBdTime(recharge.getCreated_at()));
        // The lambda captures this position's Recharge, and rebinding a recycled holder replaces
        // the listener, so a click always copies the number now shown.
        holder.itemView.setOnClickListener(v -> Helper.copyToClipBoard(context, recharge.getNumber()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView operatorTv, numberTv, amountTv, typeTv, statusTv, dateTv;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            operatorTv = itemView.findViewById(R.id.operatorTv);
            numberTv = itemView.findViewById(R.id.numberTv);
            amountTv = itemView.findViewById(R.id.amountTv);
            typeTv = itemView.findViewById(R.id.typeTv);
            statusTv = itemView.findViewById(R.id.statusTv);
            dateTv = itemView.findViewById(R.id.dateTv);
        }
    }
}
