/*
 * Holds the strings of one update-check reply. All four start null, and each accessor reads or
 * writes its field unchecked, so callers must handle a field that was never set.
 */
package com.alroza.kernel.tool;

/**
 * 版本更新检查的结果：data.system 及 data.Android.release 的 url / version / describe。
 */
public class GX_Entity {
	/**
	 * This field uses the b_gc_ prefix, unlike the three b_gx_ fields, and its accessors follow
	 * that spelling.
	 */
	private String b_gc_system;
	private String b_gx_describe;
	private String b_gx_url;
	private String b_gx_version;

	public String getB_gc_system() {
		return b_gc_system;
	}

	public void setB_gc_system(String b_gc_system) {
		this.b_gc_system = b_gc_system;
	}

	public String getB_gx_describe() {
		return b_gx_describe;
	}

	public void setB_gx_describe(String b_gx_describe) {
		this.b_gx_describe = b_gx_describe;
	}

	public String getB_gx_url() {
		return b_gx_url;
	}

	public void setB_gx_url(String b_gx_url) {
		this.b_gx_url = b_gx_url;
	}

	public String getB_gx_version() {
		return b_gx_version;
	}

	public void setB_gx_version(String b_gx_version) {
		this.b_gx_version = b_gx_version;
	}
}
