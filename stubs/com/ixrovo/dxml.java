// Stand-in for the indoor unit's platform SDK class dxml (on the device only): a small XML document
// addressed by slash paths such as "/params/dhcp", as the unit's message bus (dmsg) bodies are written.
package com.ixrovo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class dxml {
    private static final Pattern TOKEN = Pattern.compile("<(/?)([A-Za-z_][\\w.-]*)\\s*(/?)>|([^<]+)");

    /** Element name to child; a leaf keeps its text under the key "". */
    private final Map<String, Object> root = new LinkedHashMap<>();

    public dxml() {
    }

    public void setText(String path, String value) {
        Map<String, Object> node = root;
        String[] parts = split(path);
        for (int i = 0; i < parts.length - 1; i++) {
            node = child(node, parts[i]);
        }
        Map<String, Object> leaf = child(node, parts[parts.length - 1]);
        leaf.clear();
        leaf.put("", value);
    }

    public String getText(String path, String def) {
        Object node = root;
        for (String part : split(path)) {
            if (!(node instanceof Map)) {
                return def;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        if (node instanceof Map && ((Map<?, ?>) node).get("") instanceof String) {
            return (String) ((Map<?, ?>) node).get("");
        }
        return def;
    }

    public void setInt(String path, int value) {
        setText(path, Integer.toString(value));
    }

    public int getInt(String path, int def) {
        String text = getText(path, null);
        if (text == null) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Replaces the content with the parsed text; false (and an empty document) when it is not XML. */
    @SuppressWarnings("unchecked")
    public boolean parse(String xml) {
        root.clear();
        if (xml == null) {
            return false;
        }
        java.util.ArrayDeque<Map<String, Object>> stack = new java.util.ArrayDeque<>();
        java.util.ArrayDeque<String> names = new java.util.ArrayDeque<>();
        stack.push(root);
        Matcher m = TOKEN.matcher(xml.replaceAll("<\\?.*?\\?>", ""));
        while (m.find()) {
            if (m.group(4) != null) {
                String text = m.group(4).trim();
                if (!text.isEmpty() && stack.size() > 1) {
                    stack.peek().put("", unescape(text));
                }
            } else if (m.group(1).isEmpty()) {
                Map<String, Object> node = child(stack.peek(), m.group(2));
                if (m.group(3).isEmpty()) {
                    stack.push(node);
                    names.push(m.group(2));
                }
            } else {
                if (names.isEmpty() || !names.pop().equals(m.group(2))) {
                    root.clear();
                    return false;
                }
                stack.pop();
            }
        }
        if (!names.isEmpty()) {
            root.clear();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        write(sb, root);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, Map<String, Object> node) {
        for (Map.Entry<String, Object> e : node.entrySet()) {
            if (e.getKey().isEmpty()) {
                sb.append(escape((String) e.getValue()));
            } else {
                sb.append('<').append(e.getKey()).append('>');
                write(sb, (Map<String, Object>) e.getValue());
                sb.append("</").append(e.getKey()).append('>');
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> child(Map<String, Object> node, String name) {
        Object c = node.get(name);
        if (!(c instanceof Map)) {
            c = new LinkedHashMap<String, Object>();
            node.put(name, c);
        }
        return (Map<String, Object>) c;
    }

    private static String[] split(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.split("/");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
