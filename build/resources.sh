#!/usr/bin/env bash
# Unpacks each AAR, puts its classes where javac and the tests see them, then has aapt make R.java
# for the app and every library package, and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
out=$PWD/target
mkdir -p "$out/classes" "$out/generated-sources/r" src/main/assets
res=()
packages=()
for file in "$out"/aars/*.aar; do
    aar=${file%.aar}/
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$out/classes" && unzip -qo "$jar")
    done
    [ -d "$aar"res ] && res+=(-S "$aar"res)
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/app.ap_"
