#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies has put
# every AAR (transitive ones too) into target/aar. It
#  1. unpacks each AAR and puts its classes.jar (and libs/*.jar) contents into target/classes,
#  2. links src/main/res + all AAR res/ with Debian's aapt against the API 29 framework-res.apk
#     into target/app.ap_ (read by Robolectric through test_config.properties),
#  3. compiles the R classes of the library packages into target/classes; the app's own R is the
#     committed src/main/java/.../R.java (aapt's copy is kept aside as target/aapt-app-R.java).
set -eu
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/r-src && mkdir -p $T/aar-x $T/r-src $T/classes
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
done
# aapt 1 does not read a few things aapt2 accepts in AAR resources: rewrite them
find $T/aar-x -path '*/res/values*/*.xml' -exec sed -i \
  -e 's/<id /<item type="id" /g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's@<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>@<item name="\1" type="dimen" format="fraction">\2</item>@g' {} +
find $T/aar-x -path '*/res/*/*.xml' ! -path '*/res/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
# folders for API 30+ reference framework resources that API 29's framework-res.apk lacks
rm -rf $T/aar-x/*/res/*-v3[0-9]*
# a stub "android" package (id 0x01) with the few framework attrs newer than API 29 that the
# AARs and the manifest name (android:lStar, android:enableOnBackInvokedCallback)
aapt package -f -x -M src/main/aapt-stub/AndroidManifest.xml -S src/main/aapt-stub/res -F $T/android-stub.apk
S=""; P=""
for d in $T/aar-x/*; do
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
A=""; if [ -d src/main/assets ]; then A="-A src/main/assets"; fi
# shellcheck disable=SC2086
if ! aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
     -S src/main/res $S $A -I $FW -I $T/android-stub.apk --extra-packages "${P#:}" \
     -J $T/r-src -F $T/app.ap_ > $T/aapt.log 2>&1; then
  grep -v 'ResourceType W' $T/aapt.log >&2; exit 1
fi
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1 | tr . /)
mv $T/r-src/$APP/R.java $T/aapt-app-R.java
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r-src -name R.java)
