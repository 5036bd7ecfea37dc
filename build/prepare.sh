#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path, writes their R classes, and packages
# the project's own resources (and those of the AARs whose screens open) with Debian's aapt.
# Called by pom.xml (generate-sources).
# Usage: prepare.sh <target folder> <extra R packages, colon separated>
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1 extra=$2
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/aar-r" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
done
res=() assets=()
[ -d src/main/res ] && res=(-S src/main/res)
# the resources of the AARs whose own screens open (Facebook's login and share) and of the androidx
# ones theirs build on; Debian's aapt, whose framework predates API 31, takes core's without android:lStar
for dir in "$target"/aar/{facebook-common,facebook-login,facebook-share,cardview,appcompat,appcompat-resources,core}-[0-9]*/res; do
  if grep -rqs 'android:lStar' "$dir"; then
    copy=$target/aar-res/$(basename "$(dirname "$dir")")
    rm -rf "$copy" && mkdir -p "$copy" && cp -r "$dir"/. "$copy" && grep -rlZ 'android:lStar' "$copy" | xargs -0 sed -i '/android:lStar/d'
    dir=$copy
  fi
  res+=(-S "$dir")
done
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/resources.apk"
# after aapt: an AAR resource the project also packages keeps the project's id
python3 build/aar-r.py "$target/aar" "$target/generated-sources/aar-r" "$target/generated-sources/r/com/wellevia/sdk/R.java"
