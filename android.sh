#!/usr/bin/env bash
# Run by Maven before compiling: fetches the AARs of appcompat 1.2.0 and material 1.2.1 with all that
# they need (and androidx.test's monitor, which Robolectric needs), unzips them and puts their classes
# in target/classes; then makes R (compiled there too) and target/resources.ap_, the table that
# Robolectric loads, in one aapt run for the example app, with this library and every AAR in it.
set -e
cd "$(dirname "$0")" && mkdir -p target && cd target
# Their POMs name each other without a type, so Maven can't resolve them transitively: each is copied.
aars="
  androidx.activity:activity:1.0.0
  androidx.annotation:annotation-experimental:1.0.0
  androidx.appcompat:appcompat:1.2.0
  androidx.appcompat:appcompat-resources:1.2.0
  androidx.arch.core:core-runtime:2.0.0
  androidx.asynclayoutinflater:asynclayoutinflater:1.0.0
  androidx.cardview:cardview:1.0.0
  androidx.coordinatorlayout:coordinatorlayout:1.1.0
  androidx.core:core:1.3.0
  androidx.cursoradapter:cursoradapter:1.0.0
  androidx.customview:customview:1.0.0
  androidx.documentfile:documentfile:1.0.0
  androidx.drawerlayout:drawerlayout:1.0.0
  androidx.fragment:fragment:1.1.0
  androidx.interpolator:interpolator:1.0.0
  androidx.legacy:legacy-support-core-ui:1.0.0
  androidx.legacy:legacy-support-core-utils:1.0.0
  androidx.lifecycle:lifecycle-livedata:2.0.0
  androidx.lifecycle:lifecycle-livedata-core:2.0.0
  androidx.lifecycle:lifecycle-runtime:2.1.0
  androidx.lifecycle:lifecycle-viewmodel:2.1.0
  androidx.loader:loader:1.0.0
  androidx.localbroadcastmanager:localbroadcastmanager:1.0.0
  androidx.print:print:1.0.0
  androidx.recyclerview:recyclerview:1.1.0
  androidx.savedstate:savedstate:1.0.0
  androidx.slidingpanelayout:slidingpanelayout:1.0.0
  androidx.swiperefreshlayout:swiperefreshlayout:1.0.0
  androidx.transition:transition:1.2.0
  androidx.vectordrawable:vectordrawable:1.1.0
  androidx.vectordrawable:vectordrawable-animated:1.1.0
  androidx.versionedparcelable:versionedparcelable:1.1.0
  androidx.viewpager:viewpager:1.0.0
  androidx.viewpager2:viewpager2:1.0.0
  com.google.android.material:material:1.2.1
  androidx.test:monitor:1.8.0
"
for aar in $aars; do
  IFS=: read -r group name version <<< "$aar"
  items+="<artifactItem><groupId>$group</groupId><artifactId>$name</artifactId><version>$version</version><type>aar</type></artifactItem>"
done
cat > aar.xml <<POM
<project><modelVersion>4.0.0</modelVersion><groupId>aar</groupId><artifactId>aar</artifactId><version>1</version>
<build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version>
<configuration><outputDirectory>aar</outputDirectory><artifactItems>$items</artifactItems></configuration>
</plugin></plugins></build></project>
POM
mvn -q -B -f aar.xml dependency:copy
package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml"; }
res=(-S ../example/res -S ../src/main/res)
packages=$(package ../src/main)
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=:$(package "$dir")
done
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay -M ../example/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_ --extra-packages "$packages"
javac -nowarn -d classes $(find r -name R.java)
