/*
 * Keeps a questionnaire's in-memory answers, their stored dc_answer rows and the questions' edit
 * state in step as answers change. Each answer lives in two places: in answerlist, a list of maps
 * holding ROW, COL, answer and TI_TAG, and in answerMap under the key "RC<row>_<col>".
 * RefreshAnswer and cul_answer put the same map object into both. RefreshAnswer stores a plain
 * answer. cul_answer re-evaluates the calculation rules that mention the changed cell, writes each
 * result back the same way and calls updateedit_flag, so linkage rules enable or disable dependent
 * questions and clear the answers of disabled ones. vaild_answer marks answers that break
 * validation rules, and RefreshChildAnswer stores sub-questionnaire answers and media under a
 * shared tag id.
 */
package com.android.abfw.util;

import android.content.Intent;

import com.android.abfw.bean.JSEngine;
import com.android.abfw.model.dc_answer;
import com.android.abfw.model.dc_wj_cul;
import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wj_valid;
import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.user_file;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.litepal.LitePal;

/**
 * All helpers are static and return nothing: each one mutates the caller's lists and maps in
 * place, so the caller sees every change through its own references.
 */
public class AnswerUtil {

    /**
     * 当我更改答案的时候，我需要把答案对应的题目的编辑状态
     */
    public static void updateedit_flag(String wj_id, String dc_id, int zk_row, int zk_col, String zk_code,
                                       List<dc_wjwt> mylist,List<dc_wjwt> mylist1, List<Map<String, Object>> answerlist, List<dc_wjwt> Wtagglist, Map<String, Object> answerMap,
                                       boolean flag) {

        // 先查询dc_lggx
        List<dc_wj_lggx> mylist2 = LitePal.where("ZK_ROW = " + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1", wj_id)
                .find(dc_wj_lggx.class);

        // Loads the active linkage rules (STATE = 1) whose control cell is (zk_row, zk_col). Each
        // rule names a controlled cell in BK_ROW/BK_COL and the ZK_CODE answer that enables it.
        // With no rule nothing is touched, not even the parent flags in Wtagglist. Otherwise the
        // controlled questions are disabled, the ones matching zk_code are re-enabled, answers of
        // questions left disabled are cleared, and the parent edit flags are recomputed.
        if (mylist2 == null || mylist2.size() == 0) {
        } else {
            // An empty answer enables nothing: this branch only disables the controlled questions
            // and leaves answerlist, answerMap and the stored answers untouched. zk_code must be
            // non-null, since null skips this branch and reaches zk_code.length() below.
            if ("".equals(zk_code)) {

                for (int i = 0; i < mylist2.size(); i++) {
                    int bk_row = mylist2.get(i).getBK_ROW();
                    int bk_col = mylist2.get(i).getBK_COL();
                    Log.e("bk_row", bk_row + "");
                    Log.e("bk_col", bk_col + "");

                    for (int j = 0; j < mylist.size(); j++) {
                        int row2 = mylist.get(j).getROW();
                        int col2 = mylist.get(j).getCOL();
                        // A BK_COL of -1 makes the rule cover every cell of row BK_ROW. For
                        // example, BK_ROW 7 with BK_COL -1 disables (7,1), (7,2) and so on, while
                        // any other BK_COL targets that single cell only.
                        if (bk_col == -1) {
                            if (bk_row == row2) {

                                mylist.get(j).setEdit_flag(0);

                            }
                        } else {
                            if (bk_row == row2 && bk_col == col2) {
                                mylist.get(j).setEdit_flag(0);
                            }
                        }
                    }

                    // The same reset is applied to mylist1, so both lists agree on which
                    // controlled cells are disabled.
                    for (int j = 0; j < mylist1.size(); j++) {
                        int row2 = mylist1.get(j).getROW();
                        int col2 = mylist1.get(j).getCOL();
                        if (bk_col == -1) {
                            if (bk_row == row2) {

                                mylist1.get(j).setEdit_flag(0);
                            }
                        } else {
                            if (bk_row == row2 && bk_col == col2) {
                                mylist1.get(j).setEdit_flag(0);
                            }
                        }
                    }

                }
            } else {
                Log.e("zk_row2", zk_row + "");
                Log.e("zk_col2", zk_col + "");
                // Every controlled cell is disabled first, whatever its code. Switching from one
                // option to another therefore leaves only the new option's targets enabled after
                // the next step.
                for (int i = 0; i < mylist2.size(); i++) {
                    int bk_row = mylist2.get(i).getBK_ROW();
                    int bk_col = mylist2.get(i).getBK_COL();

                    Log.e("bk_row2", bk_row + "");
                    Log.e("bk_col2", bk_col + "");

                    for (int j = 0; j < mylist.size(); j++) {

                        int row2 = mylist.get(j).getROW();
                        int col2 = mylist.get(j).getCOL();


                        if (bk_col == -1) {
                            if (bk_row == row2) {

                                mylist.get(j).setEdit_flag(0);
                            }
                        } else {
                            if (bk_row == row2 && bk_col == col2) {
                                mylist.get(j).setEdit_flag(0);
                            }
                        }
                    }

                    for (int j = 0; j < mylist1.size(); j++) {

                        int row2 = mylist1.get(j).getROW();
                        int col2 = mylist1.get(j).getCOL();


                        if (bk_col == -1) {
                            if (bk_row == row2) {

                                mylist1.get(j).setEdit_flag(0);
                            }
                        } else {
                            if (bk_row == row2 && bk_col == col2) {
                                mylist1.get(j).setEdit_flag(0);
                            }
                        }
                    }

                }

                List<dc_wj_lggx> mylist3;

                // A one-character code is matched with ZK_CODE = ?. Anything longer goes through
                // findByZkCodes and an IN list, such as a multi-choice answer "1,3". A longer
                // single value like "12" takes that path too and yields IN (?) with one code,
                // which selects the same rows as equality would.
                if (zk_code.length() > 1) {
                    mylist3 = findByZkCodes(wj_id, zk_row, zk_col, zk_code);
                } else {
                    mylist3 = LitePal.where("ZK_ROW =" + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1 AND ZK_CODE = ?", wj_id, zk_code).find(dc_wj_lggx.class);

                }

                // Re-enables the targets of the rules whose code matched. A question with DIS_FLAG
                // "0" is never set to 1 here, so it stays disabled even when its rule matches. A
                // cell named by several matching rules is simply set to 1 more than once.
                for (int i = 0; i < mylist3.size(); i++) {
                    int bk_row = mylist3.get(i).getBK_ROW();
                    int bk_col = mylist3.get(i).getBK_COL();
                    Log.e("temp_bk_row", bk_row + "");
                    Log.e("temp_bk_col", bk_col + "");

                    // 遍历查找
                    for (int j = 0; j < mylist.size(); j++) {

                        int row2 = mylist.get(j).getROW();
                        int col2 = mylist.get(j).getCOL();
                        String disflag = mylist.get(j).getDIS_FLAG();


                        if (bk_col == -1) {
                            if (bk_row == row2) {
                                if (!"0".equals(disflag)) {
                                    mylist.get(j).setEdit_flag(1);
                                }
                            }
                        } else {
                            if (bk_row == row2 && bk_col == col2) {
                                if (!"0".equals(disflag)) {
                                    mylist.get(j).setEdit_flag(1);
                                }
                            }
                        }

                    }

                    // 遍历查找
                    for (int j = 0; j < mylist1.size(); j++) {

                        int row2 = mylist1.get(j).getROW();
                        int col2 = mylist1.get(j).getCOL();
                        String disflag = mylist1.get(j).getDIS_FLAG();


                        if (bk_col == -1) {
                            if (bk_row == row2) {
                                if (!"0".equals(disflag)) {
                                    mylist1.get(j).setEdit_flag(1);
                                }
                            }
                        } else {
                            if (bk_row == row2 && bk_col == col2) {
                                if (!"0".equals(disflag)) {
                                    mylist1.get(j).setEdit_flag(1);
                                }
                            }
                        }

                    }

                }

                //区分 主题需要编辑了
                for (int i = 0; i < mylist.size(); i++) {

                    int row2 = mylist.get(i).getROW();
                    int col2 = mylist.get(i).getCOL();
                    int editflag = mylist.get(i).getEdit_flag();
                    String disflag = mylist.get(i).getDIS_FLAG();

                    // Clears the answer of every question in mylist whose edit_flag is now 0, not
                    // only the cells controlled by zk_row/zk_col, unless its DIS_FLAG is "0". Only
                    // the first answerlist entry with the same ROW and COL is removed. The stored
                    // rows are deleted only when flag is set and such an entry was found. The RC
                    // key is always dropped from answerMap.
                    if (editflag == 0) {
                        if (!"0".equals(disflag)) {
                            //先删除answerlist根据row col 对应的数据
                            for (int j1 = 0; j1 < answerlist.size(); j1++) {
                                // The (int) casts require ROW and COL to be stored as Integer
                                // objects, as RefreshAnswer and cul_answer store them. Any other
                                // type throws ClassCastException.
                                int row1 = (int) answerlist.get(j1).get("ROW");
                                int col1 = (int) answerlist.get(j1).get("COL");
                                if (row2 == row1 && col2 == col1) {
                                    //至于row1 col1这个map需要被删除
                                    answerlist.remove(j1);

                                    if (flag) {
                                        //先删除
                                        LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and QROW = ? and COL = ? ", wj_id, dc_id, row1 + "", col1 + "");
                                    }
                                    // Stopping right after remove(j1) matters: continuing the loop
                                    // would skip the element that shifted into index j1.
                                    break;
                                }
                            }

                            Log.e("P_ROW>>>>>>>>>", row2 + "");
                            Log.e("P_COL>>>>>>>>>", col2 + "");

                            // Once the key is gone, a later formula evaluation in cul_answer
                            // treats this cell as blank and substitutes an empty value for it.
                            answerMap.remove("RC" + row2 + "_" + col2);
                        }
                    }
                }
            }
            //如果父题目编辑状态修改则子题目的编辑状态也要修改。
            for (
                    int i = 0;
                    i < Wtagglist.size(); i++) {
                // Recomputes each parent question in Wtagglist from mylist. A parent becomes
                // editable (1) if at least one mylist question with the same TI_TAG is editable,
                // otherwise 0. For example, parent "T5" with children flagged 0 and 1 gets 1, and
                // with both children at 0 or no children in mylist it gets 0. Every mylist TI_TAG
                // must be non-null for equals to run. This runs after either branch whenever a
                // rule exists.
                String zti_tag = Wtagglist.get(i).getTI_TAG();
                int p_flag = 0;
                for (int j = 0; j < mylist.size(); j++) {
                    String ti_tag = mylist.get(j).getTI_TAG();
                    int editflag = mylist.get(j).getEdit_flag();
                    if (ti_tag.equals(zti_tag) && editflag == 1) {
                        p_flag = 1;
                        break;
                    }
                }
                if (p_flag > 0) {
                    Wtagglist.get(i).setEdit_flag(1);
                } else {
                    Wtagglist.get(i).setEdit_flag(0);
                }
            }
        }
    }

    /**
     * 当我更改答案的时候，我需要把答案对应的题目的编辑状态
     */
    public static void updateedit_flag_new(String wj_id, int zk_row, int zk_col, String zk_code,
                                           List<dc_wjwt> mylist,List<dc_wjwt> mylist1) {

        // 先查询dc_lggx
        List<dc_wj_lggx> mylist2 = LitePal.where("ZK_ROW = " + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1", wj_id)
                .find(dc_wj_lggx.class);

        // Uses the same linkage rules as updateedit_flag, but only sets edit_flag on mylist
        // entries. It clears no answers, writes nothing to the database and does not recompute
        // parent tags.
        if (mylist2 == null || mylist2.size() == 0) {
        } else {
            // The order of the tests matters. "".equals(null) is false, so a null code falls
            // through to the second test and takes this branch instead of reaching
            // zk_code.length().
            if ("".equals(zk_code) || zk_code == null) {

                for (int i = 0; i < mylist2.size(); i++) {
                    int bk_row = mylist2.get(i).getBK_ROW();
                    int bk_col = mylist2.get(i).getBK_COL();

                    for (int j = 0; j < mylist.size(); j++) {
                        int row2 = mylist.get(j).getROW();
                        int col2 = mylist.get(j).getCOL();

                        if (bk_col == -1) {
                            if (bk_row == row2) {

                                mylist.get(j).setEdit_flag(0);

                            }
                        } else {
                            if (bk_row == row2 && bk_col == col2) {
                                mylist.get(j).setEdit_flag(0);
                            }
                        }
                    }

                }
            } else {
                // The reset runs before the code match, so only the current option's targets end
                // up enabled. A cell controlled by several rules is enabled if any one of them
                // matches.
                for (int i = 0; i < mylist2.size(); i++) {
                    int bk_row = mylist2.get(i).getBK_ROW();
                    int bk_col = mylist2.get(i).getBK_COL();

                    for (int j = 0; j < mylist.size(); j++) {

                        int row2 = mylist.get(j).getROW();
                        int col2 = mylist.get(j).getCOL();


                        if (bk_col == -1) {
                            if (bk_row == row2) {

                                mylist.get(j).setEdit_flag(0);
                            }
                        } else {
                            if (bk_row == row2 && bk_col == col2) {
                                mylist.get(j).setEdit_flag(0);
                            }
                        }
                    }
                }

                List<dc_wj_lggx> mylist3;

                // Same split as in updateedit_flag: a one-character code uses equality, and longer
                // codes go through findByZkCodes.
                if (zk_code.length() > 1) {
                    mylist3 = findByZkCodes(wj_id, zk_row, zk_col, zk_code);
                } else {
                    mylist3 = LitePal.where("ZK_ROW =" + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1 AND ZK_CODE = ?", wj_id, zk_code).find(dc_wj_lggx.class);

                }

                // A question whose DIS_FLAG is "0" is skipped, so it stays at 0 even when its rule
                // matches.
                for (int i = 0; i < mylist3.size(); i++) {
                    int bk_row = mylist3.get(i).getBK_ROW();
                    int bk_col = mylist3.get(i).getBK_COL();

                    // 遍历查找
                    for (int j = 0; j < mylist.size(); j++) {

                        int row2 = mylist.get(j).getROW();
                        int col2 = mylist.get(j).getCOL();
                        String disflag = mylist.get(j).getDIS_FLAG();


                        if (bk_col == -1) {
                            if (bk_row == row2) {
                                if (!"0".equals(disflag)) {
                                    mylist.get(j).setEdit_flag(1);
                                }
                            }
                        } else {
                            if (bk_row == row2 && bk_col == col2) {
                                if (!"0".equals(disflag)) {
                                    mylist.get(j).setEdit_flag(1);
                                }
                            }
                        }

                    }

                }

            }
        }
    }

    /**
     * Builds the argument array for LitePal's where(). Element 0 is the SQL text with one ? per
     * code, element 1 binds WJ_ID, and elements 2 onward bind the codes in order, trimmed. For
     * example, zk_code "1, 3" splits into "1" and " 3", giving marks "?,?" and conditions ["..
     * ZK_CODE in (?,?)", wj_id, "1", "3"]. An empty piece, as in "1,,3", binds an empty string,
     * and a repeated code just adds a redundant placeholder.
     */
    private static List<dc_wj_lggx> findByZkCodes(String wj_id, int zk_row, int zk_col, String zk_code) {
        String[] codes = zk_code.split(",");
        String[] conditions = new String[codes.length + 2];
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            if (i > 0) {
                marks.append(",");
            }
            marks.append("?");
            conditions[i + 2] = codes[i].trim();
        }
        conditions[0] = "ZK_ROW =" + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1 AND ZK_CODE in (" + marks + ")";
        conditions[1] = wj_id;
        return LitePal.where(conditions).find(dc_wj_lggx.class);
    }

    /**
     * Replaces the answer of one plain cell. It drops the first answerlist entry at (row, col),
     * appends a fresh map and points answerMap at that same map, so later in-place edits through
     * either structure are shared. With flag set, the cell's stored dc_answer rows are deleted and
     * one new type-"A" row is saved.
     */
    public static void RefreshAnswer(String wj_id, String dc_id, String ti_tag, String answer, int row, int col, List<Map<String, Object>> answerlist, Map<String, Object> answerMap, boolean flag) {
        //先删除answerlist根据row col 对应的数据
        for (int j1 = 0; j1 < answerlist.size(); j1++) {
            int row1 = (int) answerlist.get(j1).get("ROW");
            int col1 = (int) answerlist.get(j1).get("COL");
            // The delete runs only when an in-memory entry exists, so answerlist is expected to
            // mirror what is stored. The new entry is appended at the end, which moves this cell
            // to the end of answerlist.
            if (row == row1 && col == col1) {
                //至于j1这个map需要被删除
                answerlist.remove(j1);

                //先删除（只在答案存入数据库时）
                if (flag) {
                    LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and QROW = ? and COL = ? ", wj_id, dc_id, row1 + "", col1 + "");
                }
                break;
            }
        }
        Map<String, Object> map3 = new HashMap<String, Object>();

        map3.put("ROW", row);
        map3.put("COL", col);
        map3.put("answer", answer);
        map3.put("TI_TAG", ti_tag);
        // 先把答案加入到answerlist里面
        answerlist.add(map3);

        // The key format RC<row>_<col> must match the tokens written in calculation and validation
        // formulas. For example, row 12 and col 3 give RC12_3.
        answerMap.put("RC" + row + "_" + col, map3);

        if (flag) {
            // 先插入数据库中
            dc_answer m = new dc_answer();
            m.setQROW(row);// 行
            m.setCOL(col);// 列
            m.setANSWER(answer);
            m.setTI_TAG(ti_tag);
            m.setDC_ID(dc_id);
            m.setANSWER_TYPE("A");
            m.setWJ_ID(wj_id);
            m.save();
        }
    }

    /**
     * Stores the result of a child questionnaire delivered in an Intent. A cell holding child
     * answers has one type-"A" anchor entry, whose answer is a tag id, and type-"B" entries, one
     * per CUR_ID, carrying the child answer_list and the media lists. All stored child answers and
     * files for the cell share that tag id. Unlike RefreshAnswer, this method always writes to the
     * database.
     */
    public static void RefreshChildAnswer(String wj_id, String child_wj_id, String dc_id, String ti_tag, String cur_id, Intent data, int row, int col, List<Map<String, Object>> answer_list) {
        boolean flag = false;
        String tag_id = null;
        for (int j1 = 0; j1 < answer_list.size(); j1++) {
            int row1 = (int) answer_list.get(j1).get("ROW");
            int col1 = (int) answer_list.get(j1).get("COL");
            String type = (String) answer_list.get(j1).get("answer_type");
            List<Map<String, Object>> answer_list2 = (List<Map<String, Object>>) answer_list.get(j1).get("answer_list");

            // The anchor is the type-"A" entry at (row, col) with no nested answer_list. Its
            // answer string is reused as tag_id, so repeated edits keep linking to the same stored
            // rows.
            if (row == row1 && col == col1&&"A".equals(type)&&answer_list2==null ) {
                tag_id = (String) answer_list.get(j1).get("answer");
                break;
            }
        }
        Log.e("tag_id>>>>出>>>>>>", "" + tag_id);
        if (tag_id == null) {
            // 生成一个tag_id
            tag_id = UUID.randomUUID().toString().replace("-", "");

            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put("ROW", row);
            map3.put("COL", col);
            map3.put("answer_type", "A");
            map3.put("answer", tag_id);
            map3.put("TI_TAG", ti_tag);
            map3.put("CHILD_WJ_ID", child_wj_id);

            answer_list.add(map3);

            // 先插入数据库中
            dc_answer m = new dc_answer();
            m.setQROW(row);// 行
            m.setCOL(col);// 列
            m.setANSWER(tag_id);
            m.setTI_TAG(ti_tag);
            m.setDC_ID(dc_id);
            m.setANSWER_TYPE("A");
            m.setWJ_ID(child_wj_id);
            m.setCHILD_WJ_ID(child_wj_id);
            m.save();
        }
        Log.e("tag_id>>>>出2>>>>>>", "" + tag_id);
        for (int j = 0; j < answer_list.size(); j++) {
            int row1 = (int) answer_list.get(j).get("ROW");
            int col1 = (int) answer_list.get(j).get("COL");
            String cur_id2 = "";
            // An entry with no CUR_ID counts as "", and cur_id itself must be non-null for equals
            // to run. With a cur_id of "", the anchor entry also passes this test, because it
            // carries no CUR_ID.
            if (answer_list.get(j).get("CUR_ID") == null) {
                cur_id2 = "";
            } else {
                cur_id2 = (String) answer_list.get(j).get("CUR_ID");
            }

            if (row == row1 && col == col1 && cur_id.equals(cur_id2)) {
                flag = true;

                // The Intent extras answer_list, pic_list, video_list and voice_list are read as
                // Serializable lists. answer_list must be present because its size is read below;
                // the three media lists may be missing.
                List<Map<String, Object>> answer_list2 = (List<Map<String, Object>>) data.getSerializableExtra("answer_list");
                List<Map<String, String>> plist = (List<Map<String, String>>) data.getSerializableExtra("pic_list");
                List<Map<String, String>> vlist = (List<Map<String, String>>) data.getSerializableExtra("video_list");
                List<Map<String, String>> alist = (List<Map<String, String>>) data.getSerializableExtra("voice_list");

                answer_list.get(j).put("answer_list", answer_list2);
                answer_list.get(j).put("pic_list", plist);
                answer_list.get(j).put("video_list", vlist);
                answer_list.get(j).put("voice_list", alist);
                answer_list.get(j).put("tag_id", tag_id);
                answer_list.get(j).put("answer_type", "B");
                answer_list.get(j).put("YUZHI", "");
                // 然后删除
                LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and CUR_ID = ? and TAG_ID =  ?", wj_id, dc_id, cur_id2, tag_id);
                LitePal.deleteAll(user_file.class, "DC_ID = ? and CUR_ID = ? and TAG_ID = ?", dc_id, cur_id2, tag_id);
                // Saves one type-"B" dc_answer row per child answer. The parent cell goes into
                // QROW/COL, and each child map's ROW, COL, TI_TAG, WJ_ID and answer go into the
                // CHILD_ fields. The child ROW and COL must be Integer objects.
                for (int i = 0; i < answer_list2.size(); i++) {
                    // 先插入数据库中
                    dc_answer m = new dc_answer();
                    m.setQROW(row);// 行
                    m.setCOL(col);// 列
                    m.setANSWER("");
                    m.setTI_TAG(ti_tag);
                    m.setTAG_ID(tag_id);
                    m.setDC_ID(dc_id);
                    m.setANSWER_TYPE("B");
                    m.setWJ_ID(wj_id);
                    m.setCUR_ID(cur_id2);
                    m.setCHILD_ROW((int) answer_list2.get(i).get("ROW"));
                    m.setCHILD_COL((int) answer_list2.get(i).get("COL"));
                    m.setCHILD_TI_TAG((String) answer_list2.get(i).get("TI_TAG"));
                    m.setCHILD_WJ_ID((String) answer_list2.get(i).get("WJ_ID"));
                    m.setCHILD_ANSWER((String) answer_list2.get(i).get("answer"));
                    m.save();

                }

                // Each picture path becomes a user_file row with TRANSFERSTATE -1, TASKTYPE "1",
                // STATE "png" and FROM_TYPE "B". Videos and voices below are saved the same way
                // with "3gp" and "amr". All three kinds keep the path in PICTURENAME.
                if (plist != null && plist.size() > 0) {
                    for (int i = 0; i < plist.size(); i++) {
                        user_file m = new user_file();
                        m.setTRANSFERSTATE(-1);
                        m.setPICTURENAME(plist.get(i).get("path"));
                        //上传类型

                        m.setTASKTYPE("1");


                        // A failure while reading the file size is printed and ignored. The row is
                        // still saved, without a size set here.
                        try {
                            String path = plist.get(i).get("path");
                            File file = new File(path);
                            m.setFILESIZE(CommUtil.getFileSize(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        m.setSTATE("png");
                        m.setWJ_ID(wj_id);
                        m.setTI_TAG(ti_tag);
                        m.setTAG_ID(tag_id);
                        m.setCUR_ID(cur_id);
                        m.setFROM_TYPE("B");
                        m.setDC_ID(dc_id);
                        m.save();

                    }
                }

                if (vlist != null && vlist.size() > 0) {
                    for (int i = 0; i < vlist.size(); i++) {
                        user_file m = new user_file();
                        m.setTRANSFERSTATE(-1);
                        m.setPICTURENAME(vlist.get(i).get("path"));
                        //上传类型

                        m.setTASKTYPE("1");

                        try {
                            String path = vlist.get(i).get("path");
                            File file = new File(path);
                            m.setFILESIZE(CommUtil.getFileSize(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        m.setSTATE("3gp");
                        m.setWJ_ID(wj_id);
                        m.setTI_TAG(ti_tag);
                        m.setTAG_ID(tag_id);
                        m.setCUR_ID(cur_id);
                        m.setFROM_TYPE("B");
                        m.setDC_ID(dc_id);
                        m.save();

                    }
                }

                if (alist != null && alist.size() > 0) {
                    for (int i = 0; i < alist.size(); i++) {
                        user_file m = new user_file();
                        m.setTRANSFERSTATE(-1);
                        m.setPICTURENAME(alist.get(i).get("path"));
                        //上传类型

                        m.setTASKTYPE("1");


                        try {
                            String path = alist.get(i).get("path");
                            File file = new File(path);
                            m.setFILESIZE(CommUtil.getFileSize(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        m.setSTATE("amr");
                        m.setWJ_ID(wj_id);
                        m.setTI_TAG(ti_tag);
                        m.setTAG_ID(tag_id);
                        m.setCUR_ID(cur_id);
                        m.setFROM_TYPE("B");
                        m.setDC_ID(dc_id);
                        m.save();

                    }
                }

                // The loop stops at the first matching entry, so a second entry for the same
                // cur_id would keep its old lists.
                break;
            }
        }

        // No entry exists for this cur_id, so a new type-"B" map is appended and the same rows are
        // inserted. No delete runs on this path.
        if (!flag) {
            List<Map<String, Object>> answer_list2 = (List<Map<String, Object>>) data.getSerializableExtra("answer_list");
            List<Map<String, String>> plist = (List<Map<String, String>>) data.getSerializableExtra("pic_list");
            List<Map<String, String>> vlist = (List<Map<String, String>>) data.getSerializableExtra("video_list");
            List<Map<String, String>> alist = (List<Map<String, String>>) data.getSerializableExtra("voice_list");

            // 需要加入到answerlist中
            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put("ROW", row);
            map3.put("COL", col);
            map3.put("TI_TAG", ti_tag);
            map3.put("CUR_ID", cur_id);
            map3.put("answer_list", answer_list2);
            map3.put("pic_list", plist);
            map3.put("video_list", vlist);
            map3.put("voice_list", alist);
            map3.put("tag_id", tag_id);
            map3.put("answer_type", "B");

            answer_list.add(map3);

            for (int k = 0; k < answer_list2.size(); k++) {
                // 先插入数据库中
                dc_answer m = new dc_answer();
                m.setQROW(row);// 行
                m.setCOL(col);// 列
                m.setANSWER("");
                m.setTI_TAG(ti_tag);
                m.setTAG_ID(tag_id);
                m.setDC_ID(dc_id);
                m.setANSWER_TYPE("B");
                m.setWJ_ID(wj_id);
                m.setCUR_ID(cur_id);
                m.setCHILD_ROW((int) answer_list2.get(k).get("ROW"));
                m.setCHILD_COL((int) answer_list2.get(k).get("COL"));
                m.setCHILD_TI_TAG((String) answer_list2.get(k).get("TI_TAG"));
                m.setCHILD_WJ_ID((String) answer_list2.get(k).get("WJ_ID"));
                m.setCHILD_ANSWER((String) answer_list2.get(k).get("answer"));
                m.save();

            }

            if (plist != null && plist.size() > 0) {
                for (int i = 0; i < plist.size(); i++) {
                    user_file m = new user_file();
                    m.setTRANSFERSTATE(-1);
                    m.setPICTURENAME(plist.get(i).get("path"));
                    //上传类型

                    m.setTASKTYPE("1");


                    try {
                        String path = plist.get(i).get("path");
                        File file = new File(path);
                        m.setFILESIZE(CommUtil.getFileSize(file));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    m.setSTATE("png");
                    m.setWJ_ID(wj_id);
                    m.setTI_TAG(ti_tag);
                    m.setTAG_ID(tag_id);
                    m.setCUR_ID(cur_id);
                    m.setFROM_TYPE("B");
                    m.setDC_ID(dc_id);
                    m.save();

                }
            }

            if (vlist != null && vlist.size() > 0) {
                for (int i = 0; i < vlist.size(); i++) {
                    user_file m = new user_file();
                    m.setTRANSFERSTATE(-1);
                    m.setPICTURENAME(vlist.get(i).get("path"));
                    //上传类型

                    m.setTASKTYPE("1");

                    try {
                        String path = vlist.get(i).get("path");
                        File file = new File(path);
                        m.setFILESIZE(CommUtil.getFileSize(file));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    m.setSTATE("3gp");
                    m.setWJ_ID(wj_id);
                    m.setTI_TAG(ti_tag);
                    m.setTAG_ID(tag_id);
                    m.setCUR_ID(cur_id);
                    m.setFROM_TYPE("B");
                    m.setDC_ID(dc_id);
                    m.save();

                }
            }

            if (alist != null && alist.size() > 0) {
                for (int i = 0; i < alist.size(); i++) {
                    user_file m = new user_file();
                    m.setTRANSFERSTATE(-1);
                    m.setPICTURENAME(alist.get(i).get("path"));
                    //上传类型

                    m.setTASKTYPE("1");


                    try {
                        String path = alist.get(i).get("path");
                        File file = new File(path);
                        m.setFILESIZE(CommUtil.getFileSize(file));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    m.setSTATE("amr");
                    m.setWJ_ID(wj_id);
                    m.setTI_TAG(ti_tag);
                    m.setTAG_ID(tag_id);
                    m.setCUR_ID(cur_id);
                    m.setFROM_TYPE("B");
                    m.setDC_ID(dc_id);
                    m.save();

                }
            }
        }
        List<Map<String, Object>> mylist2 = new ArrayList<Map<String, Object>>();
        for (int j = 0; j < answer_list.size(); j++) {
            int row1 = (int) answer_list.get(j).get("ROW");
            int col1 = (int) answer_list.get(j).get("COL");
            List<Map<String, Object>> answer_list2 = (List<Map<String, Object>>) answer_list.get(j).get("answer_list");

            if (row == row1 && col == col1 && answer_list2 != null) {
                mylist2.add(answer_list.get(j));
            }
        }

    }

    /**
     * Re-evaluates calculation rules after the answer at (row, col) changes. Each dc_wj_cul rule
     * whose FORMULA mentions the cell is taken in CUL_ORDER. Its RC tokens are replaced by current
     * answers from answerMap, JSEngine runs the text, and the result becomes the answer of the
     * rule's ROW2/COL cell, in memory and, with flag set, in the database. answerMap is updated
     * inside the loop, so a later rule reads results written by earlier rules in the same call.
     */
    public static void cul_answer(String wj_id, String dc_id, int row, int col, List<dc_wjwt> myList, List<dc_wjwt> Wkeylist, List<Map<String, Object>> answerlist, List<dc_wjwt> Wtagglist, Map<String, Object> answerMap, boolean flag) {
        // LIKE is a substring test, and SQL's _ matches any single character. The pattern for
        // RC1_2 therefore also selects formulas mentioning RC1_23 or RC112, and those rules are
        // recomputed as well.
        List<dc_wj_cul> myList2 = LitePal.where("WJ_ID = ? AND FORMULA like '%RC" + row + "_" + col + "%'", wj_id).order("CUL_ORDER asc").find(dc_wj_cul.class);

        // 无计算 直接通过
        if (myList2 == null || myList2.size() == 0) {

        } else {
            // 取出来这个题目tag
            for (int k = 0; k < myList2.size(); k++) {
                // 取出来我要赋值的row
                int temp_row = myList2.get(k).getROW2();
                // 取出来我要赋值的col
                int temp_col = myList2.get(k).getCOL();

                // 取出来根据我计算结果赋值的公式
                String formula = myList2.get(k).getFORMULA();
                // FORMULA is comma-separated. Part 0 is the expression with RC tokens, part 1 is
                // an optional suffix, and part 2 is an optional count of decimal places for the
                // result. # is turned into a comma only after this split, so it can stand where
                // the script needs a comma.
                String[] forms = formula.split(",");

                //如果直接使用row和col
                String form = forms[0];
                // Tokens are found by splitting on single spaces, and each one is replaced
                // together with the spaces on both sides. An RC token is only substituted when it
                // has a space before and after it.
                String[] form1 = form.split(" ");

                // 声明零时公式
                String temp_formula = forms[0];

                // 遍历解析
                for (int vi = 0; vi < form1.length; vi++) {
                    // 只要这个里面包含RC
                    if (form1[vi].indexOf("RC") > -1) {
                        // 从下标为0开始 1. 记录 RC 2. 变为文本
                        Map<String, Object> item = (Map<String, Object>) answerMap.get(form1[vi]);
                        if (item != null) {
                            String answer = "";
                            if (item.get("answer") != null) {
                                answer = (String) item.get("answer");
                            }
                            // When the formula uses split, answers are inserted as quoted literals
                            // such as '1,3', so the script treats them as text. Otherwise they are
                            // inserted bare. A missing answer becomes '' or nothing.
                            if (temp_formula.indexOf("split") > -1) {
                                temp_formula = temp_formula.replace(" " + form1[vi] + " ", "'" + answer + "'");
                            } else {
                                // Example: " RC3_1 - RC3_2 " with answers "10" and "-4". The first
                                // replacement gives "10- RC3_2 ", and the second gives "10--4".
                                temp_formula = temp_formula.replace(" " + form1[vi] + " ", answer);
                            }
                        } else {
                            if (temp_formula.indexOf("split") > -1) {
                                temp_formula = temp_formula.replace(" " + form1[vi] + " ", "'" + "" + "'");
                            } else {
                                temp_formula = temp_formula.replace(" " + form1[vi] + " ", "");
                            }
                        }
                    }
                }
                // The suffix is appended after substitution, so any RC token inside it is left as
                // written.
                if (forms.length > 1) {
                    temp_formula += forms[1];
                }

                JSEngine engine = new JSEngine();
                // Normalises the script before it runs. Full-width commas become commas, spaces
                // are removed, "+-" becomes "-" and "--" becomes "+", so a negative value
                // substituted after an operator still parses. The example above runs as 10+4 and
                // yields 14.
                temp_formula = temp_formula.replace("，", ",");
                // 去空格
                temp_formula = temp_formula.replace(" ", "");
                temp_formula = temp_formula.replace("+-", "-");
                temp_formula = temp_formula.replace("--", "+");

                temp_formula = temp_formula.replace("#", ",");
                System.out.println("FORMULA>>>>>>>>>" + temp_formula);
                // If runScript2 returns false, this rule is skipped and its target keeps its old
                // answer.
                if (engine.runScript2(temp_formula)) {
                    // With a decimals part, a non-empty result is formatted to that many places;
                    // for example, forms[2] "2" turns 3.14159 into "3.14". A non-numeric result
                    // throws NumberFormatException at Double.valueOf.
                    String answer = engine.getResult();

                    // 需要看这个计算目标题目是保留指定位小数
                    if (!"".equals(answer) && forms.length == 3) {
                        //保留指定小数
                        answer = String.format("%." + forms[2] + "f", Double.valueOf(answer));
                    } else {
                        boolean IsNumeric = CommUtil.IsNumeric(answer);
                        if (IsNumeric) {
                            // Without a decimals part, a numeric result containing a dot is
                            // truncated toward zero by the int cast. "14.0" becomes "14", "7.9"
                            // becomes "7" and "-7.9" becomes "-7".
                            if (answer.indexOf(".") > -1) {
                                answer = String.valueOf((int) Double.valueOf(answer).doubleValue());
                            }
                        }
                    }
                    Log.e("answer>>>>>>>>>>>>>", temp_row + "-" + temp_col + ">>>" + answer);

                    // 判断 计算目标题目
                    Map<String, Object> item = (Map<String, Object>) answerMap.get("RC" + temp_row + "_" + temp_col);

                    // The target's TI_TAG comes from the first dc_wjwt row with that QROW. Such a
                    // row must exist, or get(0) throws.
                    String ti_tag = LitePal.where("WJ_ID = ? and QROW = ? ", wj_id, temp_row + "").find(dc_wjwt.class).get(0).getTI_TAG();
                    // An existing target map is updated in place. The loop below also sets answer
                    // on the matching answerlist entry and, with flag set, deletes that cell's
                    // stored rows before the insert further down.
                    if (item != null) {
                        // 通过 更新
                        item.put("ROW", temp_row);
                        item.put("COL", temp_col);
                        item.put("TI_TAG", ti_tag);
                        item.put("answer", answer);
                        // 需要在answerlist 遍历查询

                        for (int j = 0; j < answerlist.size(); j++) {
                            int row1 = (int) answerlist.get(j).get("ROW");
                            int col1 = (int) answerlist.get(j).get("COL");
                            if (row1 == temp_row && col1 == temp_col) {
                                //需要更新这个map
                                answerlist.get(j).put("answer", answer);

                                if (flag) {
                                    //先删除这个数据在插入
                                    LitePal.deleteAll(dc_answer.class, "WJ_ID = ? and DC_ID = ? and QROW = ? and COL = ? ", wj_id, dc_id, row1 + "", col1 + "");
                                }
                                break;
                            }
                        }

                    } else {
                        // 需要新建 Map 加入到AnswerList和 answerMap
                        item = new HashMap<String, Object>();
                        item.put("ROW", temp_row);
                        item.put("COL", temp_col);
                        item.put("TI_TAG", ti_tag);
                        item.put("answer", answer);

                        // A new map is appended to answerlist here and registered in answerMap
                        // after the database step.
                        answerlist.add(item);
                    }
                    // With flag set, the computed value is saved as a type-"A" row. For an
                    // existing target, the old rows were deleted above only if an answerlist entry
                    // matched.
                    if (flag) {
                        // 先插入数据库中
                        dc_answer m = new dc_answer();
                        m.setQROW(temp_row);// 行
                        m.setCOL(temp_col);// 列
                        m.setANSWER(answer);
                        m.setTI_TAG(ti_tag);
                        m.setDC_ID(dc_id);
                        m.setANSWER_TYPE("A");
                        m.setWJ_ID(wj_id);
                        m.save();
                    }

                    // The result is registered before updateedit_flag runs, and it is passed in as
                    // zk_code, so a calculated cell can itself control which questions are
                    // editable. For example, a result "14" is looked up through findByZkCodes as
                    // the code "14". Questions this disables have their answers cleared there.
                    answerMap.put("RC" + temp_row + "_" + temp_col, item);

                    // 根据 键盘控制显示隐藏
                    // 联动公式控制禁输
                    updateedit_flag(wj_id, dc_id, temp_row, temp_col, answer, myList,Wkeylist, answerlist, Wtagglist, answerMap, flag);

                }
            }
        }
    }

    /**
     * 验证 验证公式
     *
     * @param wj_id
     * @param dc_id
     * @param row
     * @param col
     */
    public static void vaild_answer(String wj_id, String dc_id, int row, int col, List<Map<String, Object>> answerlist, Map<String, Object> answerMap, boolean flag) {
        // Runs the validation rules whose VALID_FORMULA mentions the changed cell, in VALID_ORDER.
        // Answers are substituted bare, without quoting, comma parts or operator clean-up, and the
        // script is run. A "false" result sets WEIGUI "1" on the rule's ROW2/COL answer, and any
        // other result sets it to "". Only in-memory maps change.
        List<dc_wj_valid> myList2 = LitePal.where("WJ_ID = ? AND VALID_FORMULA like '%RC" + row + "_" + col + "%'", wj_id).order("VALID_ORDER asc").find(dc_wj_valid.class);

        // 无计算 直接通过
        if (myList2 == null || myList2.size() == 0) {

        } else {
            // 只查一次数据库
            for (int k = 0; k < myList2.size(); k++) {
                // 取出来我要赋值的row
                int temp_row = myList2.get(k).getROW2();
                // 取出来我要赋值的col
                int temp_col = myList2.get(k).getCOL();

                String[] form1 = myList2.get(k).getVALID_FORMULA().split(" ");

                // 声明零时公式
                String temp_formula = myList2.get(k).getVALID_FORMULA();

                for (int vi = 0; vi < form1.length; vi++) {
                    // 只要这个里面包含RC
                    if (form1[vi].indexOf("RC") > -1) {
                        // 从下标为0开始 1. 记录 RC 2. 变为文本
                        Map<String, Object> item = (Map<String, Object>) answerMap.get(form1[vi]);
                        if (item != null) {
                            String answer = "";
                            if (item.get("answer") != null) {
                                answer = (String) item.get("answer");
                            }

                            // Uses the same spacing rule as cul_answer. For example, " RC2_1 > 0 "
                            // with no answer for RC2_1 becomes "> 0 ".
                            temp_formula = temp_formula.replace(" " + form1[vi] + " ", answer);

                        } else {
                            temp_formula = temp_formula.replace(" " + form1[vi] + " ", "");
                        }
                    }
                }

                JSEngine engine = new JSEngine();
                System.out.println("FORMULA>>>>>>>>>>>" + temp_formula);
                if (engine.runScript2(temp_formula)) {
                    String answer = engine.getResult();

                    Map<String, Object> item = (Map<String, Object>) answerMap.get("RC" + temp_row + "_" + temp_col);
                    // 要标记的题目还没有答案时无可标记
                    if (item == null) {
                        // A rule whose target has no answer yet is skipped, so the unanswered cell
                        // gets no mark from it.
                        continue;
                    }

                    System.out.println("zk_row>>>>>>>" + row);
                    System.out.println("zk_col>>>>>>>" + col);
                    System.out.println("bk_row>>>>>>>" + temp_row);
                    System.out.println("bk_col>>>>>>>" + temp_col);

                    // Every rule writes the flag, so when several rules target one cell the last
                    // one in VALID_ORDER decides. A later passing rule resets a violation set by
                    // an earlier one. The remark is stored either way.
                    if ("false".equals(answer)) {
                        //将这个item的weigui 改为yes
                        item.put("WEIGUI", "1");
                        item.put("WEIGUI_REMARK", myList2.get(k).getREMARK());
                        //需要遍历answerlist
                        for (int j = 0; j < answerlist.size(); j++) {
                            int row1 = (int) answerlist.get(j).get("ROW");
                            int col1 = (int) answerlist.get(j).get("COL");
                            if (row1 == temp_row && col1 == temp_col) {
                                answerlist.get(j).put("WEIGUI", "1");
                                answerlist.get(j).put("WEIGUI_REMARK", myList2.get(k).getREMARK());


                                break;
                            }
                        }
                    } else {
                        item.put("WEIGUI", "");
                        item.put("WEIGUI_REMARK", myList2.get(k).getREMARK());
                        //需要遍历answerlist
                        for (int j = 0; j < answerlist.size(); j++) {
                            int row1 = (int) answerlist.get(j).get("ROW");
                            int col1 = (int) answerlist.get(j).get("COL");
                            if (row1 == temp_row && col1 == temp_col) {
                                answerlist.get(j).put("WEIGUI", "");
                                answerlist.get(j).put("WEIGUI_REMARK", myList2.get(k).getREMARK());
                                break;
                            }
                        }

                    }
                }
            }
        }
    }
}
