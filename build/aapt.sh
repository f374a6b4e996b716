#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied into target/aar-files: unpacks each
# into target/aar/<artifact>/, puts each AAR's classes on the class path (target/classes), links its res/ with the app's
# resources through Debian's aapt, writes the libraries' R classes (the app keeps its given
# R.java), and tells Robolectric where the resources apk, manifest and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PACKAGE=net.valdatix.alltkpos
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for file in "$T"/aar-files/*.aar; do
  dir="$T/aar/$(basename "$file" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -qo "$file" -d "$dir"
    # aapt reads id declarations only in their older form, and takes no format on android: attributes
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    # and declares ids only where they are first named
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' ! -path '*values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  fi
done
res_args=(-S src/main/res)
packages=()
for aar in "$T"/aar/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes"
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

sed "s/\${applicationId}/$APP_PACKAGE/g" src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
aapt package -f --auto-add-overlay --no-version-vectors -M "$T/AndroidManifest.xml" "${res_args[@]}" \
  -A src/main/assets -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# Every library's R holds the ids of the one linked table; the app keeps its given R.java.
app_r="$T/generated-sources/r/R.java"
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  mkdir -p "$T/generated-sources/r/${pkg//.//}"
  sed "s/^package $APP_PACKAGE;/package $pkg;/" "$app_r" > "$T/generated-sources/r/${pkg//.//}/R.java"
done
rm -f "$app_r"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PACKAGE
PROPS
