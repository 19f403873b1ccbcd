#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path and
# compiles src/main/res with their res into R (one class per package) and target/resources.ap_.
set -e
mkdir -p target/aar target/classes target/generated-sources/r
res=""
packages="com.garnotec.wireleanelib:com.garnotec.android.sdk"
for aar in target/dependency/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "target/aar/$name"
    unzip -q -o "$aar" -d "target/aar/$name"
    [ -f "target/aar/$name/classes.jar" ] && unzip -q -o "target/aar/$name/classes.jar" -d target/classes
    if [ -d "target/aar/$name/res" ]; then
        res="$res -S target/aar/$name/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar/$name/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$packages" -F target/resources.ap_
