/*
 * Converts JSON text from the web service into lists of Java objects. The generic routines build
 * each object by reflection: they call a no-argument constructor, then for each declared field
 * call a setter named set plus the capitalised field name with the JSON value under that field's
 * name. The two podcast routines instead read fixed keys into PodcastItemListEntity and
 * PodcastEntity. The two- and three-argument list parsers and the podcast parsers return null on a
 * parse failure, while the six- and nine-argument nested parsers always return a list, possibly
 * partial.
 */
package net.dravator.haining.net;

import android.text.TextUtils;
import android.util.Log;

import com.dravator.podcast.PodcastEntity;
import com.dravator.podcast.PodcastItemListEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @description: 解析json的类
 * 
 */
public class JsonParse {
	/**
	 * 获取单实例类
	 * 
	 * @return
	 */
	public static JsonParse getJsonParse() {
		// Returns the instance made when the class is initialised, so it is non-null before any
		// call.
		return jsonParse;
	}

	/**
	 * 构造私有实体类
	 */
	private JsonParse() {
	}

	/**
	 * 把 strJson 字符串解析至 cla 的实例对象
	 * 
	 * @param strJson
	 *            json字符串
	 * @param cla
	 *            cla< Class <?>> cla 实体类的 Class
	 * @return ArrayList< Object >返回object数组
	 */
	public ArrayList<Object> parseWebDataToList(String strJson, Class<?> cla) {
		// An empty key means strJson itself must be the JSON array, such as "[{...},{...}]".
		return parseWebDataToList("", strJson, cla);
	}

	/**
	 * 从一个Json数组中得到一个java对象列表<br>
	 * 
	 * @param listKey
	 *            json 列表的key名称
	 * @param strJson
	 *            json字符串
	 * @param cla
	 *            cla< Class <?>> cla 实体类的 Class
	 * @return ArrayList< Object >返回object数组
	 */
	public ArrayList<Object> parseWebDataToList(String listKey, String strJson, Class<?> cla) {
		// Stays null unless a non-empty array string is reached, so null or empty input returns
		// null, while an empty array returns an empty list.
		ArrayList<Object> alObjects = null;
		try {
			if (null != strJson && !"".equals(strJson)) {
				String strJsonDataArray = strJson;
				// 如果tag不是空，取
				if (!TextUtils.isEmpty(listKey)) {
					JSONObject jsonObject = new JSONObject(strJson);
					// Concatenation turns the value into text whether it is a nested array or a
					// string holding one. A missing key throws, and the result becomes null. For
					// example, {"data":[{"name":"a"}]} with the key "data" yields [{"name":"a"}].
					strJsonDataArray = jsonObject.get(listKey) + "";
				}
				if (null != strJsonDataArray && !"".equals(strJsonDataArray)) {
					alObjects = new ArrayList<Object>();
					JSONArray jsonArray = new JSONArray(strJsonDataArray);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// getJSONObject throws if an element is not an object, and that
							// discards the whole list.
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							String objectJson = jsonObj.toString();
							if (!TextUtils.isEmpty(objectJson)) {
								// A null from parseWebDataToObject is still added, so the list can
								// hold null entries in place of objects that failed to build.
								Object object = parseWebDataToObject(objectJson, cla);
								alObjects.add(object);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// 解析出错时返回 null，不交出半个列表
			alObjects = null;
		}
		return alObjects;
	}

	/**
	 * 把 strJson 字符串解析至 cla 的实例对象
	 * 
	 * @param strJson
	 *            json字符串
	 * @param cla
	 *            实体类的 Class
	 * @return Object 返回一个 cla的实例对象 当 return null 表示 解析错误 或 json字符串为空
	 */
	public Object parseWebDataToObject(String strJson, Class<?> cla) {
		try {
			if (strJson != null && !"".equals(strJson)) {
				// Every declared field counts, whether static or private, so each one needs a
				// public setter taking exactly that field's type.
				Field[] fields = cla.getDeclaredFields();
				JSONObject jsonObject = new JSONObject(strJson);
				// Needs an accessible no-argument constructor; otherwise the outer catch returns
				// null.
				Object object = cla.newInstance();
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					String fieldName = field.getName();
					// For example, the field "imgUrl" gives "setImgUrl"; the JSON key looked up is
					// the field name itself, with its case unchanged.
					String setMethodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
					// Looked up outside the inner try, so a field with no matching setter aborts
					// the whole object and null is returned.
					Method method = cla.getMethod(setMethodName, field.getType());
					try {
						// String fields use getString, which also turns numbers into text, and int
						// fields use getInt, which accepts numeric strings. Other types get the
						// raw value, which invoke must be able to pass. A missing key or a
						// mismatched type only skips that field, which keeps its default.
						if (field.getType() == String.class)
							method.invoke(object, jsonObject.getString(fieldName));
						else if (field.getType().getName().equals("int"))
							method.invoke(object, jsonObject.getInt(fieldName));
						else
							method.invoke(object, jsonObject.get(fieldName));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("cjy", "字段有误");
		}
		// Reached for null or empty input and after any failure caught above.
		return null;
	}

	/**
	 * Reads {"data":[...]}, where each entry has status, Attribute, an optional id, Name and List.
	 * List is an object, or a string holding one, whose "data" array becomes the entry's
	 * PodcastEntity list. Any other missing key throws, and the whole result is null.
	 */
	public ArrayList<Object> parsePodcastHomeToList(String strJson) {
		ArrayList<Object> alPodcastLists = null;
		try {
			if (null != strJson && !"".equals(strJson)) {
				JSONObject jsonObject = new JSONObject(strJson);
				// An empty data string returns null, which GoRequest reports as no result.
				String dataJson = jsonObject.getString("data");
				if (TextUtils.isEmpty(dataJson))
					return alPodcastLists;

				PodcastItemListEntity item = null;
				alPodcastLists = new ArrayList<Object>();
				JSONArray jsonArray = new JSONArray(dataJson);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String status = jsonObj.getString("status");
					// A status of dataisnull, in any case, ends parsing and returns the entries
					// built so far; that is an empty list if it is the first entry.
					if ("dataisnull".equalsIgnoreCase(status))
						return alPodcastLists;
					item = new PodcastItemListEntity();
					item.setAttribute(jsonObj.getString("Attribute"));
					// id alone is optional; when it is absent, the item keeps its default id.
					try {
						item.setId(jsonObj.getString("id"));
					} catch (Exception e) {

					}
					item.setName(jsonObj.getString("Name"));
					// Added before its sub-list is read, but a later failure still nulls the whole
					// result.
					alPodcastLists.add(item);

					// getString returns a nested object as its JSON text, so List may arrive
					// either as an object or as a string.
					JSONObject subJsonObject = new JSONObject(jsonObj.getString("List"));
					if (null != subJsonObject) {
						ArrayList<Object> list = new ArrayList<Object>();
						JSONArray subJsonArray = new JSONArray(subJsonObject.getString("data"));
						int subSize = subJsonArray.length();
						for (int j = 0; j < subSize; j++) {
							PodcastEntity podcastEntity = new PodcastEntity();
							JSONObject subItem = subJsonArray.getJSONObject(j);
							podcastEntity.setID(subItem.getString("ID"));
							podcastEntity.setTitle(subItem.getString("Title"));
							podcastEntity.setImgUrl(subItem.getString("ImgUrl"));
							podcastEntity.setPlayTime(subItem.getString("PlayTime"));
							podcastEntity.setHttpUrl(subItem.getString("HttpUrl"));
							podcastEntity.setComment(subItem.getString("Comment"));
							podcastEntity.setShortUrl(subItem.getString("shortUrl"));
							list.add(podcastEntity);
						}
						item.setList(list);
					}
				}
			}
		} catch (Exception e) {
			alPodcastLists = null;
		}
		return alPodcastLists;
	}

	/**
	 * Uses the same layout as parsePodcastHomeToList, except that entries carry ImgUrl and
	 * RulesUrl and no id, and each PodcastEntity also reads OnStep. All of these keys are
	 * required.
	 */
	public ArrayList<Object> parseExcitingActivitiesToList(String strJson) {
		ArrayList<Object> alPodcastLists = null;
		try {
			if (null != strJson && !"".equals(strJson)) {
				JSONObject jsonObject = new JSONObject(strJson);
				String dataJson = jsonObject.getString("data");
				if (TextUtils.isEmpty(dataJson))
					return alPodcastLists;

				PodcastItemListEntity item = null;
				alPodcastLists = new ArrayList<Object>();
				JSONArray jsonArray = new JSONArray(dataJson);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String status = jsonObj.getString("status");
					if ("dataisnull".equalsIgnoreCase(status))
						return alPodcastLists;

					item = new PodcastItemListEntity();
					item.setAttribute(jsonObj.getString("Attribute"));
					item.setName(jsonObj.getString("Name"));
					item.setImgUrl(jsonObj.getString("ImgUrl"));
					item.setRulesUrl(jsonObj.getString("RulesUrl"));
					alPodcastLists.add(item);

					JSONObject subJsonObject = new JSONObject(jsonObj.getString("List"));
					if (null != subJsonObject) {
						ArrayList<Object> list = new ArrayList<Object>();
						JSONArray subJsonArray = new JSONArray(subJsonObject.getString("data"));
						int subSize = subJsonArray.length();
						for (int j = 0; j < subSize; j++) {
							PodcastEntity podcastEntity = new PodcastEntity();
							JSONObject subItem = subJsonArray.getJSONObject(j);
							podcastEntity.setID(subItem.getString("ID"));
							podcastEntity.setTitle(subItem.getString("Title"));
							podcastEntity.setImgUrl(subItem.getString("ImgUrl"));
							podcastEntity.setPlayTime(subItem.getString("PlayTime"));
							podcastEntity.setHttpUrl(subItem.getString("HttpUrl"));
							podcastEntity.setOnStep(subItem.getString("OnStep"));
							podcastEntity.setComment(subItem.getString("Comment"));
							podcastEntity.setShortUrl(subItem.getString("shortUrl"));
							list.add(podcastEntity);
						}
						item.setList(list);
					}
				}
			}
		} catch (Exception e) {
			alPodcastLists = null;
		}
		return alPodcastLists;
	}

	/**
	 * 从一个Json数组中得到一个java对象列表<br>
	 * Json数组中至少有一个Json对象是另一个java对象的list
	 * 
	 * @param listKey
	 *            json 列表的key名称
	 * @param strJson
	 *            json字符串
	 * @param cla
	 *            外层 java类型
	 * @param childCla
	 *            内层列表元素的 java类型
	 * @param childKey
	 *            最内层Json的key (内层列表元素的key名称)
	 * @param childParseListKey
	 *            内层列表元素的值在外层java 中list的名称
	 * @return ArrayList< Object >返回object数组
	 */
	public List<Object> parseWebDataToList(String listKey, String strJson, Class<?> cla, Class<?> childCla, String childKey, String childParseListKey) {
		// Created up front and never replaced, so callers always get a list: empty on bad input,
		// or holding the objects completed before an error.
		List<Object> resultList = new ArrayList<Object>();
		try {
			if (strJson != null && !"".equals(strJson)) {
				// 如果tag不是空，取
				if (listKey != null && !"".equals(listKey)) {
					JSONObject jsonObject = new JSONObject(strJson);
					// toString keeps the nested JSON text intact; a missing key throws into the
					// outer catch, and an empty list comes back.
					strJson = jsonObject.get(listKey).toString();
				}
				if (strJson != null && !"".equals(strJson)) {
					Field[] fields = cla.getDeclaredFields();
					JSONArray jsonArray = new JSONArray(strJson);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							Object object = cla.newInstance();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							for (int j = 0; j < fields.length; j++) {
								Field field = fields[j];
								String fieldName = field.getName();
								String setMethodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
								// A missing setter throws outside the inner try, which ends the
								// loop and returns the objects finished before this one.
								Method method = cla.getMethod(setMethodName, field.getType());
								try {
									// childParseListKey must be non-null, or every field fails
									// here and none is set. For example, childKey "Comments" with
									// childParseListKey "commentList" turns
									// {"Comments":{"data":[...]}} into childCla objects passed to
									// setCommentList.
									if (!childParseListKey.equals(fieldName)) {
										Object fieldValue = jsonObject.get(fieldName);
										// get throws rather than returning null for a missing key;
										// an empty string value is skipped, so the field keeps its
										// default.
										if (fieldValue != null && !"".equals(fieldValue)) {
											// The raw value must match the setter's parameter: an
											// Integer fits an int setter but not a long one, and a
											// mismatch is caught and logged.
											method.invoke(object, fieldValue);
										}
									} else {
										List<Object> objectlist = parseWebDataToList("data", jsonObject.get(childKey).toString(), childCla);
										// A null from a failed sub-parse, or an empty sub-list,
										// leaves the field unset.
										if (objectlist != null && objectlist.size() > 0) {
											method.invoke(object, objectlist);
										}
									}
								} catch (Exception e) {
									Log.e("csh", "JsonParse-->parseWebDataToList() ERROR: json parse error: key not exists ");
								}
							}
							// Added even if some of its fields failed, so items can be only partly
							// filled.
							resultList.add(object);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.i("tag", "JsonParse-->parseWebDataToList() ERROR: JsonParse web data json parse error " + e.getMessage());
		}
		return resultList;
	}

	/**
	 * 从一个Json数组中得到一个java对象列表<br>
	 * 每个Json对象里可带三个子列表(图片、评论、关注)，子列表的Json key 与外层 java 中 list 的名称相同，
	 * 子列表的值是 {"data":[...]}
	 * 
	 * @param listKey
	 *            json 列表的key名称
	 * @param strJson
	 *            json字符串
	 * @param cla
	 *            外层 java类型
	 * @param imgCla
	 *            图片列表元素的 java类型
	 * @param commentCla
	 *            评论列表元素的 java类型
	 * @param attentionCla
	 *            关注列表元素的 java类型
	 * @param imgListKey
	 *            图片列表的key名称
	 * @param commentListKey
	 *            评论列表的key名称
	 * @param attentionListKey
	 *            关注列表的key名称
	 * @return List< Object >返回object数组
	 */
	public List<Object> parseWebDataToList(String listKey, String strJson, Class<?> cla, Class<?> imgCla, Class<?> commentCla,
			Class<?> attentionCla, String imgListKey, String commentListKey, String attentionListKey) {
		// Follows the same contract as the six-argument version: the result is never null and is
		// partial on error.
		List<Object> resultList = new ArrayList<Object>();
		try {
			if (strJson != null && !"".equals(strJson)) {
				// 如果tag不是空，取
				if (listKey != null && !"".equals(listKey)) {
					JSONObject jsonObject = new JSONObject(strJson);
					strJson = jsonObject.get(listKey).toString();
				}
				if (strJson != null && !"".equals(strJson)) {
					Field[] fields = cla.getDeclaredFields();
					JSONArray jsonArray = new JSONArray(strJson);
					for (int i = 0; i < jsonArray.length(); i++) {
						Object object = cla.newInstance();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						for (int j = 0; j < fields.length; j++) {
							Field field = fields[j];
							String fieldName = field.getName();
							String setMethodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
							Method method = cla.getMethod(setMethodName, field.getType());
							try {
								// 三个子列表各用自己的元素类型解析，其余字段直接赋值
								Class<?> childCla = null;
								// The field name doubles as the JSON key of the sub-list. Keys are
								// checked in the order image, comment, attention, so if two keys
								// are equal the earlier class wins; a null key never matches.
								if (fieldName.equals(imgListKey)) {
									childCla = imgCla;
								} else if (fieldName.equals(commentListKey)) {
									childCla = commentCla;
								} else if (fieldName.equals(attentionListKey)) {
									childCla = attentionCla;
								}
								if (childCla == null) {
									Object fieldValue = jsonObject.get(fieldName);
									if (fieldValue != null && !"".equals(fieldValue)) {
										method.invoke(object, fieldValue);
									}
								} else {
									// For example, a field "imgList" matching imgListKey reads
									// {"imgList":{"data":[...]}} and is filled with imgCla
									// objects.
									List<Object> objectlist = parseWebDataToList("data", jsonObject.get(fieldName).toString(), childCla);
									if (objectlist != null && objectlist.size() > 0) {
										method.invoke(object, objectlist);
									}
								}
							} catch (Exception e) {
								Log.e("csh", "JsonParse-->parseWebDataToList() ERROR: json parse error: key not exists ");
							}
						}
						resultList.add(object);
					}
				}
			}
		} catch (Exception e) {
			Log.i("tag", "JsonParse-->parseWebDataToList() ERROR: JsonParse web data json parse error " + e.getMessage());
		}
		return resultList;
	}

	// 单实例
	static JsonParse jsonParse = new JsonParse();
}
