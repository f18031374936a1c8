#!/usr/bin/env bash
# Links the app's res/ with each AAR's res/ (Debian's aapt against the framework), writes the R classes of the
# code's own R packages and the AARs' packages, the resource apk, and Robolectric's test_config.properties.
set -e
main=$1; t=$2; aars=$3
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
own=com.welbelix.baselib:com.mitanix.common:com.mitanix.main:com.mitanix.usercenter:com.mitanix.iot:com.mitanix.sharedevice:com.mitanix.smart.feedback:com.mitanix.webview:com.example.message
pk=$(grep -v '^com.mitanix.esmartbu.iot.epro$' "$aars/packages.txt" | sort -u | paste -sd:)
res=(); while read -r d; do res+=(-S "$d"); done < "$aars/res-dirs.txt"
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$main/res" "${res[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$own:$pk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(realpath "$main/AndroidManifest.xml")
android_resource_apk=$(realpath "$t/resources.ap_")
android_custom_package=com.mitanix.esmartbu.iot.epro
P
