#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources) from the project's root.
# Unpacks each AAR that maven-dependency-plugin copied: its classes.jar and libs/*.jar go onto the
# class path (target/classes, or target/test-classes for test AARs), its res/ goes to aapt. Then
# Debian's aapt compiles the app's resources with the libraries' into target/resources.ap_ and
# writes R for the app and for every library that has resources (target/generated-sources/r).
set -euo pipefail
t=target
res=()
packages=()
unpack() { # $1: folder of AARs, $2: class folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'
        done
        if [ -d "$dir/res" ] && [ "$2" = "$t/classes" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"
mkdir -p "$t/generated-sources/r" "$t/assets"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$extra"
