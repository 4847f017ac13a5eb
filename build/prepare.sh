#!/bin/sh
# Run by pom.xml (generate-sources): the bring-up copy of src/main/java less build-excluded.txt,
# the classes of the AARs, and R with the resource package from Debian's aapt.
set -e
mkdir -p "${1:-target}"; T=$(cd "${1:-target}" && pwd)
X=${2:-build-excluded.txt}
rm -rf $T/bringup $T/generated-sources/r
mkdir -p $T/bringup $T/classes $T/generated-sources/r
[ "$X" = all ] || cp -r src/main/java/. $T/bringup/
if [ -f "$X" ]; then
  grep -v '^#' "$X" | while read -r f; do if [ -n "$f" ]; then rm -f "$T/bringup/${f#src/main/java/}"; fi; done
fi
res=""; pkgs="com.yy.appbase:com.yy.framework"
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "$d/classes.jar" && rm -rf META-INF)
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets $res -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F $T/resources.ap_
