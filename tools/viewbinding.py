"""Writes com.alderio.boon.databinding.*Binding (Java) from the layouts, as Android's view binding does."""
import os
import sys
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
PACKAGE = "com.alderio.boon"
VIEWS = {"View", "ViewStub", "SurfaceView", "TextureView", "ViewGroup"}


def camel(name, upper):
    parts = [p for p in name.split("_") if p]
    text = parts[0] + "".join(p[0].upper() + p[1:] for p in parts[1:])
    return text[0].upper() + text[1:] if upper else text


def view_class(tag):
    if "." in tag:
        return tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return ("android.view." if tag in VIEWS else "android.widget.") + tag


def fields(element):
    for child in element:
        view_id = child.get(ANDROID + "id")
        if child.tag == "include":
            if view_id:
                yield view_id.split("/")[1], camel(child.get("layout").split("/")[1], True) + "Binding", True
        else:
            if view_id:
                yield view_id.split("/")[1], view_class(child.tag), False
            yield from fields(child)


def write(layout, out):
    name = os.path.basename(layout)[:-4]
    binding = camel(name, True) + "Binding"
    root = ET.parse(layout).getroot()
    root_class = view_class(root.tag)
    members = list(fields([root]))
    lines = [f"package {PACKAGE}.databinding;", "",
             "import android.view.LayoutInflater;", "import android.view.View;", "import android.view.ViewGroup;",
             "import androidx.viewbinding.ViewBinding;", f"import {PACKAGE}.R;", "",
             f"public final class {binding} implements ViewBinding {{",
             f"  private final {root_class} rootView;"]
    lines += [f"  public final {cls} {camel(view_id, False)};" for view_id, cls, _ in members]
    lines += ["", f"  private {binding}(View root) {{", f"    rootView = ({root_class}) root;"]
    for view_id, cls, include in members:
        find = f"root.findViewById(R.id.{view_id})"
        field = camel(view_id, False)
        lines.append(f"    {field} = {cls}.bind({find});" if include else f"    {field} = {find};")
    lines += ["  }", "", f"  @Override public {root_class} getRoot() {{ return rootView; }}", "",
              f"  public static {binding} inflate(LayoutInflater inflater) {{ return inflate(inflater, null, false); }}", "",
              f"  public static {binding} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{",
              f"    View root = inflater.inflate(R.layout.{name}, parent, false);",
              "    if (attachToParent) parent.addView(root);", "    return bind(root);", "  }", "",
              f"  public static {binding} bind(View root) {{ return new {binding}(root); }}", "}", ""]
    with open(os.path.join(out, binding + ".java"), "w", encoding="utf-8") as file:
        file.write("\n".join(lines))


def main(layouts, out):
    out = os.path.join(out, *PACKAGE.split("."), "databinding")
    os.makedirs(out, exist_ok=True)
    for layout in sorted(os.listdir(layouts)):
        if layout.endswith(".xml"):
            write(os.path.join(layouts, layout), out)


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
