#!/bin/sh
# Unpacks the AARs and builds the app's binary resources for Robolectric with Debian's aapt2.
# usage: android-res.sh AAR_DIR MANIFEST RES_DIR R_JAVA FRAMEWORK_RES_APK OUT_DIR
#   AAR_DIR/main/*.aar  the app's libraries: classes + resources
#   AAR_DIR/test/*.aar  test-only libraries (Robolectric's androidx.test): classes only
#   R_JAVA              the app's hand-written R.java; its ids are pinned with aapt2 --stable-ids
# writes OUT_DIR/aar/{main,test}/<aar>/ (unpacked), OUT_DIR/resources.ap_ and
#        OUT_DIR/r-java/<library package>/R.java
set -eu
AARS=$(cd "$1" && pwd) MANIFEST=$2 RES=$3 RJAVA=$4 FW=$5 OUT=$6
AAPT2=${AAPT2:-aapt2}
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)

# Up to date? (no input newer than the last output)
if [ -f "$OUT/resources.ap_" ] && [ -z "$(find "$AARS" "$RES" "$MANIFEST" "$RJAVA" "$0" -newer "$OUT/resources.ap_" | head -n 1)" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -rf "$OUT"; mkdir -p "$OUT/flat" "$OUT/r-java"

# 1. unpack (maven-dependency-plugin has no unarchiver for .aar)
for aar in "$AARS"/main/*.aar "$AARS"/test/*.aar; do
  [ -f "$aar" ] || continue
  d="$OUT/aar/$(basename "$(dirname "$aar")")/$(basename "$aar" .aar)"; mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -qo "$aar" -d "$d"; else (cd "$d" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$aar"); fi
done

# 2. compile each library's res/ and collect the packages that need an R class
pkgs=
for aar in "$OUT"/aar/main/*/; do
  if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
    "$AAPT2" compile --dir "$aar/res" -o "$OUT/flat/lib-$(basename "$aar").zip"
  fi
  if [ -s "$aar/R.txt" ]; then
    pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
  fi
done
pkgs=$(echo $pkgs | tr ' ' '\n' | sort -u | tr '\n' ':' | sed 's/:$//')
"$AAPT2" compile --dir "$RES" -o "$OUT/flat/app.zip"

# 3. stable ids from the hand-written R.java: "int name = 2131034145;" (decimal) inside
#    "class type" -> "pkg:type/name = 0x7f050021". Field names have '_' where resource names
#    have '.' (style Theme.App -> R.style.Theme_App): the real name is looked up in res/values*/.
fields() {
  awk '/class[ \t]+[A-Za-z_]/ { t = $0; sub(/.*class[ \t]+/, "", t); sub(/[^A-Za-z0-9_].*/, "", t) }
       /int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*(0x[0-9a-fA-F]+|[0-9]+)[ \t]*;/ {
         s = $0; sub(/.*int[ \t]+/, "", s); n = s; sub(/[ \t]*=.*/, "", n)
         v = s; sub(/[^=]*=[ \t]*/, "", v); sub(/[^0-9a-fA-Fx].*/, "", v)
         if (v ~ /^0x/) print t "/" n " " tolower(v); else printf "%s/%s 0x%08x\n", t, n, v + 0 }' "$1"
}
fields "$RJAVA" | sort > "$OUT/hand-written-ids.txt"
cat "$RES"/values*/*.xml | grep -o 'name="[^":]*\.[^":]*"' | sed 's/name="\(.*\)"/\1/' | sort -u > "$OUT/dotted-names.txt" || true
awk -v p="$PKG" 'NR == FNR { j = $0; gsub(/\./, "_", j); real[j] = $0; next }
  { split($1, tn, "/"); n = (tn[2] in real) ? real[tn[2]] : tn[2]; print p ":" tn[1] "/" n " = " $2 }' \
  "$OUT/dotted-names.txt" "$OUT/hand-written-ids.txt" > "$OUT/stable-ids.txt"

# 4. link: libraries as base input, app resources as overlay (may override library values)
"$AAPT2" link -o "$OUT/resources.ap_" -I "$FW" --manifest "$MANIFEST" \
  --auto-add-overlay --stable-ids "$OUT/stable-ids.txt" \
  --java "$OUT/r-java" ${pkgs:+--extra-packages "$pkgs"} \
  "$OUT"/flat/lib-*.zip -R "$OUT/flat/app.zip"

# 5. the app compiles its hand-written R: check it against aapt2's, then drop aapt2's.
#    R.java names far more resources than the app has: only names that have one are checked.
APP_R="$OUT/r-java/$(echo "$PKG" | tr . /)/R.java"
fields "$APP_R" | sort > "$OUT/linked-ids.txt"
bad=$(join "$OUT/hand-written-ids.txt" "$OUT/linked-ids.txt" | awk '$2 != $3')
if [ -n "$bad" ]; then
  echo "android-res: R.java ids that aapt2 did not reproduce (name, R.java, aapt2):" >&2
  echo "$bad" >&2; rm -f "$OUT/resources.ap_"; exit 1
fi
rm -f "$APP_R"
echo "android-res: $OUT/resources.ap_ ($(join "$OUT/hand-written-ids.txt" "$OUT/linked-ids.txt" | wc -l) ids of R.java checked, R for $(echo "$pkgs" | tr ':' '\n' | grep -c .) library packages)"
