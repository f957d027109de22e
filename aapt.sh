#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs copied to target/aars, puts their classes in
# target/classes, patches what Debian's aapt (1) can't read, compiles the app's resources with theirs
# into one resource APK, makes R for the app and each library, and tells Robolectric where they are.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/ids/values $T/test-classes/com/android/tools
res=() packages=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]+" name="android:/<attr name="android:/g' {} +
{ echo '<resources>'
  grep -rhoE '@\+id/\w+' $T/aar/*/res/layout* | sort -u | sed -E 's/@\+id\/(\w+)/<item type="id" name="\1"\/>/'
  echo '</resources>'; } > $T/ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $T/ids "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.brividex.usser\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
