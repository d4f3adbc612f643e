/*
 * Builds the list-of-map rows for questionnaire answers and their media attachments. One pair of
 * methods reads local dc_answer and user_file records, and the other reads server maps whose
 * numbers arrive as Double and whose missing strings become "". Type A answers become one flat row
 * each, while type B answers are grouped into one parent row per ROW, COL and CUR_ID whose
 * answer_list holds the child answers. The file methods put type A media into separate picture,
 * video and voice lists and attach type B media to the matching parent row, so each answer method
 * must fill answerList before its file method runs. The local pair links parents through TAG_ID
 * and the server pair through tag_id, so one pair's file method never matches the other pair's
 * rows.
 */
package com.android.abfw.util;

import com.android.abfw.model.dc_answer;
import com.android.abfw.model.user_file;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类说明:初始化问卷数据的工具类
 * 
 */
public class QuestionnaireDataUtil {
	/**
	 * 
	 * 初始化本地保存的问卷答案数据
	 * 
	 */
	public static void InitLocAnswerData(String dc_id, String wj_id,
			List<dc_answer> answers, List<Map<String, Object>> answerList) {
		// Appends to answerList without clearing it, so rows already in it take part in the
		// grouping search below; answers whose type is neither A nor B are skipped.
		for (int i = 0; i < answers.size(); i++) {
			String answer_type = answers.get(i).getANSWER_TYPE(); // 问题类型：A问题类型;B主题课程题
			// A type A answer is never grouped, so two answers with the same ROW and COL give two
			// rows; its row carries no CUR_ID, so it can never match a type B search or a file.
			if ("A".equals(answer_type)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ROW", answers.get(i).getQROW());
				map.put("COL", answers.get(i).getCOL());
				map.put("answer", answers.get(i).getANSWER());
				map.put("TI_TAG", answers.get(i).getTI_TAG());
				map.put("DC_ID", dc_id);
				map.put("answer_type", "A");
				answerList.add(map);
			} else if ("B".equals(answer_type)) { // 主题课程题
				// isTrue records whether an existing parent took this child; while it stays false,
				// a new parent row is created after the loop.
				boolean isTrue = false;
				int row = answers.get(i).getQROW();
				int col = answers.get(i).getCOL();
				// CHILD_ROW and CHILD_COL place the answer inside its group, while QROW, COL and
				// CUR_ID choose the group.
				int child_rows = answers.get(i).getCHILD_ROW();
				int child_cols = answers.get(i).getCHILD_COL();
				String ti_tag = answers.get(i).getTI_TAG();
				String tag_id = answers.get(i).getTAG_ID();
				String cur_id = answers.get(i).getCUR_ID();
				String child_answer = answers.get(i).getCHILD_ANSWER();
				String child_tag = answers.get(i).getCHILD_TI_TAG();
				String child_wj_id = answers.get(i).getCHILD_WJ_ID();
				// 遍历list相同的ROW,COL,CUR_ID则表明是同一组数据集
				for (int j = 0; j < answerList.size(); j++) {
					// The cast unboxes an Integer, which is what both branches store; a row
					// already in answerList with a missing or non-Integer ROW or COL throws here.
					int rows = (int) answerList.get(j).get("ROW");
					int cols = (int) answerList.get(j).get("COL");
					String cur_id_info = (String) answerList.get(j).get("CUR_ID");
					// The break keeps only the first matching row. Example: answers at QROW 3, COL
					// 1, CUR_ID c1 with children (1,1) and (1,2) make one parent whose answer_list
					// holds both children, and a third answer at ROW 3, COL 1 with CUR_ID c2
					// starts a second parent.
					if (rows == row && cols == col
							&& cur_id.equals(cur_id_info)) {
						isTrue = true;
						// Every parent this method creates holds an answer_list, so a match on one
						// of them always finds a list to extend.
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> child_list = (List<Map<String, Object>>) answerList
								.get(j).get("answer_list");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ROW", child_rows);
						map.put("COL", child_cols);
						map.put("WJ_ID", child_wj_id);
						map.put("TI_TAG", child_tag);
						map.put("answer", child_answer);
						child_list.add(map);
						answerList.get(j).put("answer_list", child_list);
						break;
					}
				}
				// The new parent's own answer is empty and its WJ_ID is the method's wj_id, while
				// each child keeps its own CHILD_WJ_ID; TAG_ID is stored so InitLocFileData can
				// attach course media to this row.
				if (isTrue == false) {
					Map<String, Object> map = new HashMap<String, Object>();
					List<Map<String, Object>> child_list = new ArrayList<Map<String, Object>>();
					Map<String, Object> child_map = new HashMap<String, Object>();
					child_map.put("ROW", child_rows);
					child_map.put("COL", child_cols);
					child_map.put("WJ_ID", child_wj_id);
					child_map.put("TI_TAG", child_tag);
					child_map.put("answer", child_answer);
					child_list.add(child_map);
					map.put("ROW", row);
					map.put("COL", col);
					map.put("answer", "");
					map.put("WJ_ID", wj_id);
					map.put("DC_ID", dc_id);
					map.put("TI_TAG", ti_tag);
					map.put("CUR_ID", cur_id);
					map.put("TAG_ID", tag_id);
					map.put("answer_type", "B");
					map.put("answer_list", child_list);
					answerList.add(map);
				}
			}
		}
	}

	/**
	 * 
	 * 初始化本地保存的附件数据
	 * 
	 */
	public static void InitLocFileData(String dc_id, String wj_id,
			List<user_file> files, List<Map<String, Object>> pictureList,
			List<Map<String, Object>> voiceList,
			List<Map<String, Object>> videoList,
			List<Map<String, Object>> answerList) {
		// Each file is routed by FROM_TYPE and then by STATE; a file whose FROM_TYPE is not A or
		// B, or whose STATE is not png, 3gp or amr, is dropped without notice.
		for (int i = 0; i < files.size(); i++) {
			String from_type = files.get(i).getFROM_TYPE();
			// Type A media are sorted only by kind, not by question; the WJ_ID and TI_TAG copied
			// into each row tie it back to its question.
			if ("A".equals(from_type)) { // 问卷题目多媒体
				String state = files.get(i).getSTATE(); // 状态：png：图片;3gp：视频;amr：语音
				if ("png".equals(state)) { // 图片
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("path", files.get(i).getPICTURENAME());
					map.put("WJ_ID", files.get(i).getWJ_ID());
					map.put("TI_TAG", files.get(i).getTI_TAG());
					pictureList.add(map);
				} else if ("3gp".equals(state)) { // 视频
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("path", files.get(i).getPICTURENAME());
					map.put("WJ_ID", files.get(i).getWJ_ID());
					map.put("TI_TAG", files.get(i).getTI_TAG());
					videoList.add(map);
				} else if ("amr".equals(state)) { // 语音
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("path", files.get(i).getPICTURENAME());
					map.put("WJ_ID", files.get(i).getWJ_ID());
					map.put("TI_TAG", files.get(i).getTI_TAG());
					// Only voice rows carry the duration, under the key time; the server variant
					// uses TIMES instead.
					map.put("time", files.get(i).getTIME());
					voiceList.add(map);
				}
			} else if ("B".equals(from_type)) { // 主题课程多媒体
				// Type B media need the parent rows built by InitLocAnswerData, matched on CUR_ID
				// and TAG_ID, and a file with no match is dropped. Example: a png with CUR_ID c1
				// and TAG_ID t9 goes into the pic_list of the first row holding both c1 and t9.
				String cur_id = files.get(i).getCUR_ID();
				String state = files.get(i).getSTATE(); // 状态：png：图片;3gp：视频;amr：语音
				String tag_id = files.get(i).getTAG_ID(); // 课程ID
				// Type A rows carry no CUR_ID or TAG_ID, so only type B parents can match.
				for (int j = 0; j < answerList.size(); j++) {
					String data_cur_id = (String) answerList.get(j).get("CUR_ID");
					String data_tag_id = (String) answerList.get(j).get("TAG_ID");
					// 筛选出cur_id和tag_id相同的数据
					if (cur_id.equals(data_cur_id) && tag_id.equals(data_tag_id)) {
						// Unlike type A rows, these entries hold only the path, with no WJ_ID,
						// TI_TAG or duration.
						if ("png".equals(state)) { // 图片
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("path", files.get(i).getPICTURENAME());
							// An absent list is created here, so the first file for an entry
							// starts its list.
							List<Map<String, Object>> pic_list = (List<Map<String, Object>>) answerList
									.get(j).get("pic_list");
							if (pic_list == null) {
								pic_list = new ArrayList<Map<String, Object>>();
							}
							pic_list.add(map);
							answerList.get(j).put("pic_list", pic_list);
							break;
						} else if ("3gp".equals(state)) { // 视频
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("path", files.get(i).getPICTURENAME());
							List<Map<String, Object>> video_list = (List<Map<String, Object>>) answerList
									.get(j).get("video_list");
							if (video_list == null) {
								video_list = new ArrayList<Map<String, Object>>();
							}
							video_list.add(map);
							answerList.get(j).put("video_list", video_list);
							break;
						} else if ("amr".equals(state)) { // 语音
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("path", files.get(i).getPICTURENAME());
							List<Map<String, Object>> voice_list = (List<Map<String, Object>>) answerList
									.get(j).get("voice_list");
							if (voice_list == null) {
								voice_list = new ArrayList<Map<String, Object>>();
							}
							voice_list.add(map);
							answerList.get(j).put("voice_list", voice_list);
							break;
						}	
						// An unknown STATE on a matched row also ends the search, so that file is
						// attached nowhere, not even to a later row with the same ids.
						break;
					}
				}
			}
		}
	}

	/**
	 * 
	 * 初始化服务器返回的答案数据
	 * 
	 */
	public static void InitOnlineAnswerData(String dc_id, String wj_id,
			List<Map<String, Object>> answers, List<Map<String, Object>> answerList) {
		// Logs the input size before grouping; fewer rows than this are appended when type B
		// answers share a group.
		Log.e("原始数据长度》》》》》》》》", answers.size()+"");
		for (int i = 0; i < answers.size(); i++) {
			// A null answer_type becomes "", which matches neither branch, so the answer is
			// skipped; values are cast straight to String, so a non-string value throws
			// ClassCastException.
			String answer_type = answers.get(i).get("answer_type") == null ? ""
					: (String) answers.get(i).get("answer_type");
			if ("A".equals(answer_type)) { // 问卷题
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("answer", answers.get(i).get("answer") == null ? "" : (String) answers.get(i).get("answer")); // 答案
				map.put("TI_TAG", answers.get(i).get("TI_TAG") == null ? "" : (String) answers.get(i).get("TI_TAG")); // 标签
				// Numbers are expected as Double and truncated by intValue, so 3.0 and 3.9 both
				// become 3; a missing QROW or COL throws NullPointerException, and an Integer
				// value throws ClassCastException.
				map.put("ROW", ((Double) answers.get(i).get("QROW")).intValue()); //行
				map.put("COL", ((Double) answers.get(i).get("COL")).intValue()); //列
				map.put("DC_ID", dc_id); // 点次id
				// Unlike the local variant, type A rows here also keep CHILD_WJ_ID.
				map.put("CHILD_WJ_ID", answers.get(i).get("CHILD_WJ_ID") == null ? "" : (String) answers.get(i).get("CHILD_WJ_ID"));
				map.put("answer_type", "A"); // 标识符
				answerList.add(map);
			} else if ("B".equals(answer_type)) {  // 主题课程
				boolean isTrue = false;
				// Unlike the string fields, these four have no null default, so a type B answer
				// missing any of them throws before the grouping search.
				int row = ((Double) answers.get(i).get("QROW")).intValue(); // 父级行
				int col = ((Double) answers.get(i).get("COL")).intValue();// 父级列
				int child_rows = ((Double) answers.get(i).get("CHILD_ROW")).intValue(); // 子级行
				int child_cols = ((Double) answers.get(i).get("CHILD_COL")).intValue();// 子级列
				String ti_tag = answers.get(i).get("TI_TAG") == null ? "" : (String) answers.get(i).get("TI_TAG");
				String tag_id = answers.get(i).get("TAG_ID") == null ? "" : (String) answers.get(i).get("TAG_ID");// 课程id
				// A missing CUR_ID becomes "", so all such answers at the same ROW and COL fall
				// into one group instead of throwing in equals.
				String cur_id = answers.get(i).get("CUR_ID") == null ? "" : (String) answers.get(i).get("CUR_ID");
				String answer = answers.get(i).get("CHILD_ANSWER") == null ? "" : (String) answers.get(i).get("CHILD_ANSWER");
				String child_tag = answers.get(i).get("CHILD_TI_TAG") == null ? "" : (String) answers.get(i).get("CHILD_TI_TAG");
				String child_wj_id = answers.get(i).get("CHILD_WJ_ID") == null ? "" : (String) answers.get(i).get("CHILD_WJ_ID");
				// 遍历list相同的ROW,COL,CUR_ID则表明是同一组数据集
				for (int j = 0; j < answerList.size(); j++) {
					int rows = (int) answerList.get(j).get("ROW");
					int cols = (int) answerList.get(j).get("COL");
					String cur_id_info = (String) answerList.get(j).get("CUR_ID");
					// Type A rows here carry no CUR_ID, so the comparison is false for them and
					// only type B parents can take the child.
					if (rows == row && cols == col && cur_id.equals(cur_id_info)) {
						isTrue = true;
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> child_list = (List<Map<String, Object>>) answerList.get(j).get("answer_list");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ROW", child_rows);
						map.put("COL", child_cols);
						map.put("WJ_ID", child_wj_id);
						map.put("TI_TAG", child_tag);
						map.put("answer", answer);
						// Children here also carry the parent's CUR_ID, which the local variant
						// leaves out.
						map.put("CUR_ID", cur_id_info);
						child_list.add(map);
						answerList.get(j).put("answer_list", child_list);
						break;
					}
				}
				if (isTrue == false) {
					Map<String, Object> map = new HashMap<String, Object>();
					List<Map<String, Object>> child_list = new ArrayList<Map<String, Object>>();
					Map<String, Object> child_map = new HashMap<String, Object>();
					child_map.put("ROW", child_rows);
					child_map.put("COL", child_cols);
					child_map.put("WJ_ID", child_wj_id);
					child_map.put("TI_TAG", child_tag);
					child_map.put("answer", answer);
					child_map.put("CUR_ID", cur_id);
					child_list.add(child_map);
					map.put("ROW", row);
					map.put("COL", col);
					map.put("answer", "");
					map.put("WJ_ID", wj_id);
					map.put("DC_ID", dc_id);
					map.put("TI_TAG", ti_tag);
					map.put("CUR_ID", cur_id);
					System.out.println("CUR_ID>>>>>>>>>>>"+cur_id);
					// The course id is stored under lowercase tag_id, not TAG_ID as in
					// InitLocAnswerData; InitOnlineFileData reads this key, so the two names must
					// stay in step.
					map.put("tag_id", tag_id);
					map.put("answer_type", "B");
					map.put("answer_list", child_list);
					answerList.add(map);
				}
			}
		}
	}
	/**
	 * 
	 * 初始化服务器返回的附件数据
	 * 
	 */
	public static void InitOnlineFileData(String dc_id, String wj_id,
			List<Map<String, Object>> files, List<Map<String, Object>> pictureList,
			List<Map<String, Object>> voiceList,
			List<Map<String, Object>> videoList,
			List<Map<String, Object>> answerList) {
		for (int i = 0; i < files.size(); i++) {
			// Works like InitLocFileData, except that missing keys default to "".
			String from_type = files.get(i).get("FROM_TYPE") == null ? "" : (String) files.get(i).get("FROM_TYPE");
			if ("A".equals(from_type)) { // 问卷题目多媒体
				// The kind is read from FILE_TYPE here, not STATE; an absent FILE_TYPE becomes "",
				// and the file is dropped.
				String state = files.get(i).get("FILE_TYPE") == null ? "" : (String) files.get(i).get("FILE_TYPE"); // 状态：png：图片;3gp：视频;amr：语音
				if ("png".equals(state)) { // 图片
					Map<String, Object> map = new HashMap<String, Object>();
					// The path is PATH appended to the file server base (Config.FILE_URL), so a
					// missing PATH leaves only the base URL. Every entry built here carries IS_UPLOAD "1", and the
					// local variant sets no such key.
					map.put("path", Config.FILE_URL+(files.get(i).get("PATH") == null ? "" : (String) files.get(i).get("PATH")));
					map.put("WJ_ID", files.get(i).get("WJ_ID") == null ? "" : (String) files.get(i).get("WJ_ID"));
					map.put("TI_TAG", files.get(i).get("TI_TAG") == null ? "" : (String) files.get(i).get("TI_TAG"));
					map.put("IS_UPLOAD","1");
					pictureList.add(map);
				} else if ("3gp".equals(state)) { // 视频
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("path", Config.FILE_URL+(files.get(i).get("PATH") == null ? "" : (String) files.get(i).get("PATH")));
					map.put("WJ_ID", files.get(i).get("WJ_ID") == null ? "" : (String) files.get(i).get("WJ_ID"));
					map.put("TI_TAG", files.get(i).get("TI_TAG") == null ? "" : (String) files.get(i).get("TI_TAG"));
					map.put("IS_UPLOAD","1");
					videoList.add(map);
				} else if ("amr".equals(state)) { // 语音
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("path", Config.FILE_URL+(files.get(i).get("PATH") == null ? "" : (String) files.get(i).get("PATH")));
					map.put("WJ_ID", files.get(i).get("WJ_ID") == null ? "" : (String) files.get(i).get("WJ_ID"));
					map.put("TI_TAG", files.get(i).get("TI_TAG") == null ? "" : (String) files.get(i).get("TI_TAG"));
					// The voice duration is kept as a string under TIMES, where the local variant
					// uses time.
					map.put("TIMES", files.get(i).get("TIMES") == null ? "" : (String) files.get(i).get("TIMES"));
					map.put("IS_UPLOAD","1");
					voiceList.add(map);
				}
			} else if ("B".equals(from_type)) { // 主题课程多媒体
				// A missing CUR_ID or TAG_ID becomes "", so such a file can still match a parent
				// that InitOnlineAnswerData built with the same "" defaults.
				String cur_id = files.get(i).get("CUR_ID") == null ? "" : (String) files.get(i).get("CUR_ID");
				String state = files.get(i).get("FILE_TYPE") == null ? "" : (String) files.get(i).get("FILE_TYPE"); // 状态：png：图片;3gp：视频;amr：语音
				String tag_id = files.get(i).get("TAG_ID") == null ? "" : (String) files.get(i).get("TAG_ID"); // 课程ID
				System.out.println("cur_id"+cur_id);
				System.out.println("tag_id"+tag_id);
				for (int j = 0; j < answerList.size(); j++) {
					String data_cur_id = (String) answerList.get(j).get("CUR_ID");
					// Reads lowercase tag_id, the key InitOnlineAnswerData writes; parents from
					// InitLocAnswerData hold TAG_ID instead and never match here.
					String data_tag_id = (String) answerList.get(j).get("tag_id");

					System.out.println("tempcur_id》》》》》》》"+data_cur_id);
					System.out.println("temptag_id》》》》》》》"+data_tag_id);
					// 筛选出cur_id和tag_id相同的数据
					if (cur_id.equals(data_cur_id) && tag_id.equals(data_tag_id)) {
						// Type B media entries hold path and IS_UPLOAD, plus TIMES for voice, but
						// no WJ_ID or TI_TAG.
						if ("png".equals(state)) { // 图片
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("path", Config.FILE_URL+(files.get(i).get("PATH") == null ? "" : (String) files.get(i).get("PATH")));
							map.put("IS_UPLOAD","1");
							List<Map<String, Object>> pic_list = (List<Map<String, Object>>) answerList.get(j).get("pic_list");
							if(pic_list == null){
								pic_list = new ArrayList<Map<String,Object>>();
							}
							pic_list.add(map);
							answerList.get(j).put("pic_list", pic_list);
							break;
						} else if ("3gp".equals(state)) { // 视频
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("path", Config.FILE_URL+(files.get(i).get("PATH") == null ? "" : (String) files.get(i).get("PATH")));
							map.put("IS_UPLOAD","1");
							List<Map<String, Object>> video_list = (List<Map<String, Object>>) answerList.get(j).get("video_list");
							if(video_list == null){
								video_list = new ArrayList<Map<String,Object>>();
							}
							video_list.add(map);
							answerList.get(j).put("video_list", video_list);
							break;
						} else if ("amr".equals(state)) { // 语音
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("path", Config.FILE_URL+(files.get(i).get("PATH") == null ? "" : (String) files.get(i).get("PATH")));
							map.put("TIMES", files.get(i).get("TIMES") == null ? "" : (String) files.get(i).get("TIMES"));
							map.put("IS_UPLOAD","1");
							List<Map<String, Object>> voice_list = (List<Map<String, Object>>) answerList.get(j).get("voice_list");
							if(voice_list == null){
								voice_list = new ArrayList<Map<String,Object>>();
							}
							voice_list.add(map);
							answerList.get(j).put("voice_list", voice_list);
							break;
						}	
						// A matched row with an unknown FILE_TYPE ends the search here, so that
						// file is attached nowhere.
						break;
					}
				}
			}
		}
	}

}
