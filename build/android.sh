#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes (so that they are on
# every class path of the build),
# links src/main/res with the AARs' res/ through aapt (R classes in target/generated-sources/r,
# resources in target/resources.apk; the target folder may be given as $1) and tells Robolectric where they are (test_config.properties).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="${1:-$root/target}"
framework=/usr/share/android-framework-res/framework-res.apk
# Packages of the project whose R the code imports (com.dalratix.docv.capturesdk and io.torbetia.scribeupsdk
# keep the R.java of the tree, whose ids res/values/public.xml pins).
own_packages="co.lorbemex.android co.lorbemex.android.ui co.lorbemex.android.commons com.tordaria.ingosdk.android com.jaltevia.pinwheel_android"
# The tap-and-pay issuer fragment (com/google/android/gms/tapandpay/issuer) reads its library's R.
own_packages="$own_packages com.google.android.gms.tapandpay"

stamp="$t/aar/.stamp"
list=$(cd "$t/aars" && ls -l --time-style=+ *.aar | awk '{print $5, $NF}')
if [ "$list" != "$(cat "$stamp" 2>/dev/null)" ]; then
  rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes"
  for a in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$a" .aar)"
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
    if [ -d "$d/res" ]; then
      # aapt 1 (API 29) knows neither <id name=".."/> nor attributes newer than API 29
      find "$d/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e '/android:lStar/d' -e 's#="@id/#="@+id/#g' {} +
    fi
  done
  echo "$list" > "$stamp"
fi

packages="$own_packages"
res_args=(-S "$root/src/main/res")
for d in "$t"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res") && packages="$packages $p"
done
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$(echo $packages | tr ' ' ':')" \
  -J "$t/generated-sources/r" -F "$t/resources.apk"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.bravaro
PROPS
