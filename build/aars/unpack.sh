#!/usr/bin/env bash
# Unzips each AAR into target/aars/<name>, makes its res/ readable by aapt 1, puts its jars' classes into target/classes,
# and lists the res dirs and R packages for the app's aapt run.
set -e
t=$1; cd "$t"; rm -rf aars classes; mkdir -p aars classes
: > aars/res-dirs.txt; : > aars/packages.txt
for a in aar/*.aar; do
  d=aars/$(basename "$a" .aar); mkdir -p "$d"; unzip -oq "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -oq "$j" -d classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' || [ $? -le 1 ]; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    echo "$t/$d/res" >> aars/res-dirs.txt
  fi
  sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> aars/packages.txt
done
