#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see shared/BUILD.md): puts every AAR's classes into
# target/classes, makes R for the app and all AAR packages with Debian's aapt, the resource apk and
# Robolectric's test_config.properties, and compiles R and BuildConfig. Args: versionCode versionName.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; CLASSES=$T/classes; AAR=$T/aar; GEN=$T/gen
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$CLASSES" "$AAR" "$GEN" "$T/test-classes/com/android/tools"

# 1. AAR classes (once per clean build)
if [ ! -f "$AAR/.unpacked" ] || [ "$T/aars.txt" -nt "$AAR/.unpacked" ]; then
  tr ':' '\n' < "$T/aars.txt" | while read -r f; do
    [ -n "$f" ] || continue
    d="$AAR/$(basename "$f" .aar)"; rm -rf "$d"; mkdir -p "$d"
    unzip -qqo "$f" classes.jar 'libs/*.jar' AndroidManifest.xml 'res/*' -d "$d" || [ $? -eq 11 ]
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qqo "$j" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]; }
    done
    # Android 10's aapt does not know the <id name="x"/> shorthand
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  done
  touch "$AAR/.unpacked"
fi

# 2. android:lStar (API 31) for the old aapt
L=$T/lstar
if [ ! -f "$L.apk" ]; then
  mkdir -p "$L/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$L/AndroidManifest.xml"
  cat > "$L/res/values/attrs.xml" <<'X'
<resources>
  <public type="attr" name="lStar" id="0x01010647"/>
  <attr name="lStar" format="float"/>
</resources>
X
  aapt package -f -x -M "$L/AndroidManifest.xml" -S "$L/res" -F "$L.apk"
fi

# 3. The merged manifest (placeholders filled), R for the app and every AAR package, the resource apk
sed 's/\${applicationId}/com.solbetra.tv/g' src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
args=(); pkgs=()
for d in "$AAR"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] && args+=(-S "$d/res")
done
rm -rf "$GEN/r"; mkdir -p "$GEN/r"
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" -S src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$FRAMEWORK" -I "$L.apk" \
  -J "$GEN/r" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1 || { cat "$T/aapt.log"; exit 1; }

# 4. BuildConfig
mkdir -p "$GEN/bc/com/solbetra/tv"
cat > "$GEN/bc/com/solbetra/tv/BuildConfig.java" <<X
package com.solbetra.tv;
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.solbetra.tv";
  public static final int VERSION_CODE = $1;
  public static final String VERSION_NAME = "$2";
}
X
find "$GEN/r" "$GEN/bc" -name '*.java' > "$GEN/sources.txt"
javac -nowarn --release 17 -d "$CLASSES" @"$GEN/sources.txt"

# 5. Robolectric's view of the app
cat > "$T/test-classes/com/android/tools/test_config.properties" <<X
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_custom_package=com.solbetra.tv
X
