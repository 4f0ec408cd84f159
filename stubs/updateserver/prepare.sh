#!/usr/bin/env bash
# Stub update server, part of stubs/updateserver: prepares what it needs in the folder $1
# (default target/stub). A hosts file that points updates.example and mirror.example at this
# machine, a self-signed certificate for both names with a trust store holding it, and the update
# APK: the app's own resources built with a higher versionCode and signed with the key in app.p12.
set -e
out=${1:-target/stub}
mkdir -p "$out"
addr=$(getent ahostsv4 localhost | awk 'NR==1{print $1}')
echo "$addr updates.example mirror.example" > "$out/hosts"
k="keytool -storetype PKCS12 -storepass changeit -noprompt"
if [ ! -f "$out/trust.p12" ]; then
  rm -f "$out/stub.p12" "$out/app.p12"
  $k -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=updates.example \
     -ext SAN=dns:updates.example,dns:mirror.example -keystore "$out/stub.p12"
  $k -exportcert -alias stub -keystore "$out/stub.p12" -file "$out/stub.cer"
  $k -importcert -alias stub -file "$out/stub.cer" -keystore "$out/trust.p12"
  $k -genkeypair -alias app -keyalg RSA -keysize 2048 -validity 3650 -dname CN=apphub -keystore "$out/app.p12"
fi
sed -e 's/versionCode="[0-9]*"/versionCode="2"/' -e 's/versionName="[^"]*"/versionName="2.0"/' \
    src/main/AndroidManifest.xml > "$out/AndroidManifest.xml"
aapt package -f -M "$out/AndroidManifest.xml" -S src/main/res \
     -I /usr/share/android-framework-res/framework-res.apk -F "$out/update.apk"
jarsigner -storetype PKCS12 -storepass changeit -keystore "$out/app.p12" "$out/update.apk" app > /dev/null
