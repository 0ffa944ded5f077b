/*
 * Builds a plain text view from the "Posts" and "newscontent" extras. Post fields win, and each
 * empty one falls back to the news item's keyword, content or URL. The non-empty parts are joined
 * with blank lines, and the title becomes the window title.
 */
package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.im.module.ImShareNews;

/**
 * The in-app share screen, at its plainest: shows the news it is given (extras "Posts" and
 * "newscontent").
 */
public class IMShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Posts post = (Posts) getIntent().getSerializableExtra("Posts");
		ImShareNews news = (ImShareNews) getIntent().getSerializableExtra("newscontent");
		String title = null;
		String content = null;
		String url = null;
		if (post != null) {
			title = post.getTitle();
			content = post.getContent();
			url = post.getUrl();
		}
		// the news fills what the post leaves out
		if (news != null) {
			// The news item's keyword stands in for a missing title.
			title = TextUtils.isEmpty(title) ? news.getKeyword() : title;
			content = TextUtils.isEmpty(content) ? news.getContent() : content;
			url = TextUtils.isEmpty(url) ? news.getUrl() : url;
		}
		StringBuilder text = new StringBuilder();
		// Empty parts are skipped and separators appear only between present ones; for example
		// title "A", empty content and url "u" give "A\n\nu".
		for (String part : new String[] { title, content, url }) {
			if (!TextUtils.isEmpty(part)) {
				text.append(text.length() > 0 ? "\n\n" : "").append(part);
			}
		}
		TextView view = new TextView(this);
		// 16 dp is converted to pixels, so a density of 2 gives 32 px padding on each side.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setTextSize(16);
		view.setText(text);
		setTitle(title);
		setContentView(view);
	}
}
