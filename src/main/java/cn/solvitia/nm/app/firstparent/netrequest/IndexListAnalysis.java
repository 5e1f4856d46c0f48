/*
 * Converts the first-index JSON text into chat message beans. It expects an object with
 * container.resultList and reads each entry's msg_type and content. From these it builds a text
 * bean or an article bean, whose Article list comes from articleInfo or articleItems. Every bean
 * gets the same sender key, a parse-time timestamp and the literal "2".
 */
package cn.solvitia.nm.app.firstparent.netrequest;

import cn.solvitia.nm.app.firstparent.entity.Article;
import cn.solvitia.nm.app.firstparent.entity.FirstChatMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexListAnalysis {
	
	public static List<FirstChatMsgBean> analysis(String jsonStr) {
		// Stays null when resultList is empty or parsing fails before the list is created; entries
		// whose types are all unknown can still leave it empty.
		List<FirstChatMsgBean> msgs = null;
		
		try {
			JSONObject obj = new JSONObject(jsonStr);
			JSONObject container = obj.getJSONObject("container");
			JSONArray resultList = container.getJSONArray("resultList");
			if (resultList.length() > 0) {
				msgs = new ArrayList<FirstChatMsgBean>();
			}
			for (int i = 0; i < resultList.length(); i++) {
				JSONObject msg_obj = resultList.getJSONObject(i);
				
				// msg_type is read as a string and then parsed; a non-numeric value throws
				// NumberFormatException, which the JSONException handler below does not catch.
				int msg_type = Integer.valueOf(String.valueOf(msg_obj.getString("msg_type")));
				String content = String.valueOf(msg_obj.getString("content"));
				
				// Text entries are marked SEND while both article kinds are marked RECEIVER; the
				// timestamp is the moment of parsing, not a value from the server.
				switch (msg_type) {
				case 0:
					// 文本消息
					msgs.add(new FirstChatMsgBean("nearby_people_other", System.currentTimeMillis(), 0,
							content, FirstChatMsgBean.CONTENT_TYPE.TEXT, FirstChatMsgBean.MESSAGE_TYPE.SEND, "2"));
					break;
				case 1: {
					// 单篇文章消息
					List<Article> articles = new ArrayList<Article>();
					// A single article reads no createdate, so its date is left unset, unlike the
					// multi-article case.
					JSONObject articleInfo = msg_obj.getJSONObject("articleInfo");
					Article article = new Article();
					article.setArticleId(articleInfo.getInt("id"));
					article.setArticle_title(articleInfo.getString("title"));
					article.setArticle_img(articleInfo.getString("coverImg"));
					article.setArticle_digest(articleInfo.getString("digest"));
					articles.add(article);
					msgs.add(new FirstChatMsgBean("nearby_people_other", System.currentTimeMillis(), 0,
							articles, FirstChatMsgBean.CONTENT_TYPE.SINGLE_ARTICLE, FirstChatMsgBean.MESSAGE_TYPE.RECEIVER, "2"));
					break;
				}
				case 2: {
					// 多篇文章消息
					JSONArray articleItems = msg_obj.getJSONArray("articleItems");
					List<Article> articles_muilty = new ArrayList<Article>();
					for (int j = 0; j < articleItems.length(); j++) {
						JSONObject article_obj = articleItems.getJSONObject(j);
						Article article_muilty = new Article();
						article_muilty.setArticleId(article_obj.getInt("id"));
						article_muilty.setArticle_title(article_obj.getString("title"));
						article_muilty.setArticle_img(article_obj.getString("coverImg"));
						article_muilty.setArticle_digest(article_obj.getString("digest"));
						article_muilty.setArticle_date(article_obj.getString("createdate"));
						articles_muilty.add(article_muilty);
					}
					msgs.add(new FirstChatMsgBean("nearby_people_other", System.currentTimeMillis(), 0,
							articles_muilty, FirstChatMsgBean.CONTENT_TYPE.MULTY_ARTICLE, FirstChatMsgBean.MESSAGE_TYPE.RECEIVER, "2"));
					break;
				}

				// Unknown types are dropped, e.g. entries of types 0, 2 and 5 give a list of two
				// beans.
				default:
					break;
				}
			}
			return msgs;
		} catch (JSONException e) {
			// A JSON error partway through the loop returns the beans parsed so far rather than
			// discarding them.
			e.printStackTrace();
		}
		return msgs;
	}
	
}
