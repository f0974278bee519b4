#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that Maven copied, puts their classes on
# the class path (main AARs into classes/, test AARs into test-classes/) and runs aapt, which makes
# R for the app and for each AAR package and packs the resources and assets into resources.ap_.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
export LC_ALL=C
for kind in main test; do
  dest=$target/classes
  [ "$kind" = test ] && dest=$target/test-classes
  mkdir -p "$dest"
  for aar in $(ls "$target"/aar-files/$kind/*.aar 2>/dev/null | sort); do
    dir=$target/aar/$kind/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x '*/R.class' '*/R$*.class' 'META-INF/*' 2>&1 | { grep -v 'caution: excluded' || true; }
    done
    # aapt 1 reads no <id name="x"/> (written by aapt2) in values files.
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec \
      sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  done
done
res=(-S src/main/res)
packages=com.galvolix.musicplayerdialog
for dir in $(ls -d "$target"/aar/main/*/ | sort); do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages=$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
