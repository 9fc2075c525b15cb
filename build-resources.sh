#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) after copy-dependencies put the AARs in target/aar:
# unpacks each AAR, puts its classes.jar in target/classes (Maven puts no AAR on a class path)
# and runs aapt, which writes R for the app, app.settings and the AARs' packages, and
# target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-unpacked generated-sources/r
mkdir -p aar-unpacked classes generated-sources/r
res=()
packages=app.settings
for aar in aar/*.aar; do
    dir=aar-unpacked/$(basename "$aar" .aar)
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d classes -x 'META-INF/*'
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
aapt package -f -m -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
    --extra-packages "$packages" -F resources.ap_
