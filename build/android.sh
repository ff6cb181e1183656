#!/usr/bin/env bash
# The Android build's part that Maven lacks: unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path (target/classes, test AARs in target/test-classes), links the
# app's and the libraries' resources with Debian's aapt into R classes and target/resources.ap_,
# writes BuildConfig and Robolectric's test_config.properties.
# Usage (run by Maven in generate-sources): bash build/android.sh <framework-res.apk>
set -euo pipefail
android_jar=$1
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r

res_args=() asset_args=() packages=()
for scope in main test; do
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  for aar in $t/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d $dest
    done
    [ $scope = test ] && continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 reads what aapt2 wrote once: no format on android: attrs, ids as items,
      # and every id of R.txt declared (forward @id references).
      find "$d/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
        's/(<attr[^>]*?name="android:[^"]*")\s+format="[^"]*"/$1/g; s/(<attr)\s+format="[^"]*"(\s+name="android:[^"]*")/$1$2/g; s/<id name=/<item type="id" name=/g' {} +
      if [ -f "$d/R.txt" ]; then
        mkdir -p "$d/res/values"
        { echo '<resources>'; awk '$1=="int" && $2=="id" {print "<item type=\"id\" name=\""$3"\"/>"}' "$d/R.txt"; echo '</resources>'; } > "$d/res/values/aar_ids.xml"
      fi
      res_args+=(-S "$d/res")
    fi
    [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
    if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$android_jar" \
  -S src/main/res "${res_args[@]}" -A src/main/assets "${asset_args[@]}" \
  -J $t/generated-sources/r ${extra:+--extra-packages "$extra"} -F $t/resources.ap_
# javadoc makes javac twice as slow on these files
find $t/generated-sources/r -name R.java -exec perl -0pi -e 's!/\*\*.*?\*/!!gs' {} +

mkdir -p $t/generated-sources/r/com/talredex/fer2etak
cat > $t/generated-sources/r/com/talredex/fer2etak/BuildConfig.java <<EOF
package com.talredex.fer2etak;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.talredex.fer2etak";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = $(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' src/main/AndroidManifest.xml);
  public static final String VERSION_NAME = "$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)";
}
EOF
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
