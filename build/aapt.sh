#!/bin/bash
# Unpacks the AAR and apklib libraries (classes into target/classes, res and sources beside them)
# and makes R for the app and each library that has resources, with the resource apk Robolectric reads.
set -e
cd "$(dirname "$0")/.."
L=target/libs
mkdir -p target/classes target/generated-sources/r
for a in actionbarsherlock-4.4.0:abs butterknife-8.1.0:bk rxandroid-1.2.1:rxa photoview:pv android-gif-drawable-1.1.17:gif androidanimations:anim monitor-1.8.0:monitor; do
  f=${a%%:*}; d=$L/${a##*:}
  rm -rf $d; unzip -qo $L/$f.aar -d $d
  [ "$f" = monitor-1.8.0 ] || unzip -qo $d/classes.jar -d target/classes
done
for a in viewpagerindicator:vpi pulltorefresh:ptr; do
  rm -rf $L/${a##*:}; unzip -qo $L/${a%%:*}.apklib -d $L/${a##*:}
done
aapt package -f -m --auto-add-overlay \
  --extra-packages com.actionbarsherlock:com.viewpagerindicator:com.handmark.pulltorefresh.library:pl.droidsonroids.gif \
  -J target/generated-sources/r -M AndroidManifest.xml -S res \
  -S $L/abs/res -S $L/vpi/res -S $L/ptr/res -S $L/gif/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
# The made R classes are compiled here, on their own: the first commit's src/main/java/com/zenvono/R.java
# stands at the same path and is kept out of the main compile, which would keep this one out too.
javac -nowarn -source 8 -target 8 -d target/classes $(find target/generated-sources/r -name '*.java')
# viewpagerindicator 2.4.1 narrows a method that API 29+ made public in LinearLayout
sed -i 's/private boolean hasDividerBeforeChildAt/public boolean hasDividerBeforeChildAt/' $L/vpi/src/com/viewpagerindicator/IcsLinearLayout.java
# Members that the app calls on a served library but that the library lacks: the library's own source
# file, taken from its served -sources jar, with the app's patch from build/patches/ applied on top.
# The patched class is compiled into target/classes, which comes before the library jar.
# A patch "from" a folder of target/libs (an apklib's sources, already a source root) is applied there.
rm -rf $L/patched; mkdir -p $L/patched
for p in build/patches/*.patch; do
  [ -e "$p" ] || continue
  jar=$(head -1 "$p" | sed -n 's/^# from \([^ ]*\).*/\1/p')
  files=$(grep '^+++ ' "$p" | sed 's/^+++ b\///; s/\t.*//')
  if [ -d $L/$jar ]; then patch -s -p1 -d $L/$jar < "$p"; continue; fi
  (cd $L/patched && unzip -qo ../$jar $files)
  patch -s -p1 -d $L/patched < "$p"
done
