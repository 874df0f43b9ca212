/*
 * Plain pair of strings, both null until set; CycleViewPager passes the clicked one to its
 * listener.
 */
package com.dj.code.activity.lunhuantu;

/**
 * 轮播图的一项：url 为图片地址，content 为说明文字。
 */
public class ADInfo {
	private String content;
	private String url;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
