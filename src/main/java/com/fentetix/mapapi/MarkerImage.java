/*
 * Describes one marker image: a URL plus optional display size, sprite origin, anchor and scaled
 * size. The constructor clones each non-null geometry value, and clone goes through that
 * constructor, so copies never share Size or Point instances. toJsString renders the image as a
 * JavaScript constructor call for the page, with missing parts written as null.
 */
package com.fentetix.mapapi;

public class MarkerImage implements Cloneable {

    private String url; // 图片地址
    private Size size; // 显示大小
    private Point origin; // 在Sprite图里的相对坐标
    private Point anchor; // 锚点
    private Size scaledSize; // 实际占用大小

	public MarkerImage(String url, Size size, Point origin, Point anchor,
			Size scaledSize) {
		this.url = url;
		this.size = (null != size) ? size.clone() : null;
		this.origin = (null != origin) ? origin.clone() : null;
		this.anchor = (null != anchor) ? anchor.clone() : null;
		this.scaledSize = (null != scaledSize) ? scaledSize.clone() : null;
	}

	/**
	 * Getters return the stored instances themselves, not copies.
	 */
	public String getUrl() {
		return this.url;
	}
	
    public Size getSize() {
        return size;
    }

    public Point getOrigin() {
        return origin;
    }

    public Point getAnchor() {
        return anchor;
    }

    public Size getScaledSize() {
        return scaledSize;
    }
    
	// clone
	@Override
	protected Object clone() {
		MarkerImage markerImage = new MarkerImage(this.url, this.size,
				this.origin, this.anchor, this.scaledSize);
		return markerImage;
	}

    /**
     * E.g. url "a'b.png" with no size, origin, anchor or scaled size gives new
     * ...MarkerImage('a\'b.png',null,null,null,null).
     */
    final String toJsString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("new sogou.maps.MarkerImage('").append(escapeJs(this.url))
              .append("',").append((null == this.size) ? "null" : this.size.toMapString())
              .append(",").append((null == this.origin) ? "null" : this.origin.toSourceString())
              .append(",").append((null == this.anchor) ? "null" : this.anchor.toSourceString())
              .append(",").append((null == this.scaledSize) ? "null" : this.scaledSize.toMapString())
              .append(")");
        return buffer.toString();
    }

    /**
     * Escapes the characters that would end or break a quoted JavaScript literal: backslash, both
     * quote marks, CR, LF, and U+2028/U+2029, which JavaScript treats as line terminators.
     */
    private static String escapeJs(String s) {
        if (null == s) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case 0x2028: sb.append("\\u2028"); break;
            case 0x2029: sb.append("\\u2029"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
