#!/bin/sh
# Unpacks the AARs (classes into target/classes) and makes R and the resource package with Debian's aapt.
# $1 = target dir, $2 = project dir
set -e
cd "$1"/aar
for f in *.aar; do
  d=${f%.aar}; [ -d "$d" ] && continue
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d ../classes -x 'META-INF/*' >/dev/null; fi
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d ../classes -x 'META-INF/*' >/dev/null; done
  # aapt1 reads neither <id name=""/>, format on android: attrs, nor "@id/" references to ids not yet declared
  for x in "$d"/res/values*/*.xml; do [ -f "$x" ] && sed -i -E 's#<id name=("[^"]+") */>#<item type="id" name=\1/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$x"; done
  for x in "$d"/res/layout*/*.xml; do [ -f "$x" ] && sed -i 's#"@id/#"@+id/#g' "$x"; done
done
pkgs=$(for d in */; do [ -s "$d/R.txt" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"; done | sort -u | tr '\n' ':')
cd ..
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M "$2"/src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "${pkgs%:}" \
  -S "$2"/src/main/res $(for r in aar/*/res; do [ -d "$r" ] && printf ' -S %s' "$r"; done)
