#!/bin/sh
# Builds the Joe plug-in and starts an Eclipse IDE workbench (Eclipse 4.31 bundles from Maven
# Central) with it and the stand-in com.iscobol.plugins.editor installed, in a fresh workspace.
#   ./eclipse.sh         start the IDE (under xvfb-run when there is no display)
#   ./eclipse.sh test    run the tests inside the started IDE; exits non-zero when one fails
set -e
cd "$(dirname "$0")"
ECLIPSE=$PWD/com.cymevel.eclipse.joe/target/eclipse
rm -rf "$ECLIPSE"
mvn -q -B package
PLUGINS=$ECLIPSE/plugins

# The batik CSS parser and the SAC API that Eclipse's CSS engine requires are plain jars on Maven
# Central: wrap them into the bundles org.apache.batik.css and org.w3c.css.sac. JXPath is wrapped
# without its imports of the servlet, JSP and BeanUtils APIs, which the workbench never uses.
wrap() { # name version imports jars...
	name=$1 version=$2 imports=$3; shift 3
	dir=$ECLIPSE/wrapped/$name; rm -rf "$dir"; mkdir -p "$dir/META-INF"
	cp "$@" "$dir/"
	packages=$(for j in "$@"; do unzip -Z1 "$j"; done | grep '\.class$' | sed 's|/[^/]*$||' | sort -u | tr / . |
		sed "s/\$/;version=\"$version\"/" | paste -sd, - | sed 's/,/,\n /g')
	{
		echo "Manifest-Version: 1.0"; echo "Bundle-ManifestVersion: 2"
		echo "Bundle-SymbolicName: $name"; echo "Bundle-Version: $version"
		echo "Bundle-ClassPath: $(for j in "$@"; do basename "$j"; done | paste -sd, -)"
		echo "Export-Package: $packages"
		[ -z "$imports" ] || echo "Import-Package: $imports"
	} > "$dir/META-INF/MANIFEST.MF"
}
wrap org.w3c.css.sac 1.3.0 "" "$PLUGINS"/xml-apis-ext-*.jar
wrap org.apache.commons.jxpath 1.3.0 "" "$PLUGINS"/commons-jxpath-*.jar
wrap org.apache.batik.css 1.17.0 org.w3c.css.sac "$PLUGINS"/batik-*.jar "$PLUGINS"/xmlgraphics-commons-*.jar

bundles=""
add() { bundles="$bundles${bundles:+,}reference:file:$1$2"; }
for jar in "$PLUGINS"/*.jar; do
	unzip -p "$jar" META-INF/MANIFEST.MF | grep -q '^Bundle-SymbolicName' || continue
	case $(basename "$jar") in
	org.eclipse.osgi-* | commons-jxpath-*) ;;
	org.eclipse.equinox.common-* | org.apache.felix.scr-* | org.eclipse.equinox.event-*) add "$jar" @2:start ;;
	org.eclipse.core.runtime-*) add "$jar" @start ;;
	*) add "$jar" ;;
	esac
done
for dir in "$ECLIPSE"/wrapped/* "$PWD/com.cymevel.eclipse.joe/target/plugin"; do add "$dir/"; done
if [ "$1" = test ]; then
	add "$PWD/tests/target/bundle/" @start
	set -- -Djoe.tests=true
fi
mkdir -p "$ECLIPSE/configuration"
echo "osgi.bundles=$bundles" > "$ECLIPSE/configuration/config.ini"
echo "osgi.bundles.defaultStartLevel=4" >> "$ECLIPSE/configuration/config.ini"
rm -rf "$ECLIPSE/workspace" "$ECLIPSE/configuration/org.eclipse.osgi"

if [ -n "$DISPLAY" ]; then set -- java "$@"; else set -- xvfb-run -a -s "-screen 0 1280x1024x24" java "$@"; fi
exec "$@" -jar "$PLUGINS"/org.eclipse.osgi-*.jar -configuration "$ECLIPSE/configuration" \
	-data "$ECLIPSE/workspace" -consoleLog -clean -application org.eclipse.ui.ide.workbench
