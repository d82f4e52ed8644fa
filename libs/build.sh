#!/usr/bin/env bash
# Makes what the app module compiles against and its tests run with:
# - the AndroidX, Compose, Hilt and Play libraries, resolved with Ivy, their classes unpacked into target/classes;
# - R.java for the app and every library, and target/resources.apk for Robolectric, with Debian's aapt;
# - IVpnService.java from src/main/aidl with Debian's aidl;
# - libsystem.so (src/main/jni) and the tun2socks stand-in (stubs/tun2socks.c) in target/native, with gcc.
set -euo pipefail
cd "$(dirname "$0")"
java_home=$1
app=$(cd .. && pwd)
gen=target/generated-sources/android
rm -rf target/ivy target/aar "$gen"
mkdir -p target/classes target/aar "$gen" target/native

java -jar target/ivy.jar -settings ivysettings.xml -ivy ivy.xml \
  -retrieve "target/ivy/[organisation]-[artifact]-[revision].[ext]" > target/ivy.log

unpack() { # classes of a jar into target/classes, META-INF kept but for signatures, and no module-info
  unzip -qo "$1" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' '*module-info.class' -d target/classes || [ $? = 11 ]
}
res=() packages=()
for jar in target/ivy/*.jar; do unpack "$jar"; done
for aar in target/ivy/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unpack "$jar"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 reads neither <id name="x"/> nor the API 31 attribute android:lStar
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

aapt package -f -m --auto-add-overlay -M "$app/src/main/AndroidManifest.xml" -S "$app/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -J "$gen" -F target/resources.apk

mkdir -p target/classes/com/android/tools
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/target/resources.apk
android_custom_package=com.briveren.wirevpn
PROPS

aidl -o "$gen" -I"$app/src/main/aidl" "$app/src/main/aidl/net/nortara/socks/IVpnService.aidl"

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o target/native/libsystem.so "$app/src/main/jni/system.c"
gcc -O2 -o target/native/libtun2socks.so "$app/stubs/tun2socks.c"
