/*
 * Keeps a questionnaire's in-memory answers in step with its stored rules. Two structures are
 * shared by every method: answer_list, an ordered list of maps holding ROW, COL, answer and
 * CUR_ID, and answer_map, which holds the same maps under keys of the form "RC<row>_<col>".
 * RefreshAnswer stores or clears one cell's answer. cul_answer re-evaluates every dc_wj_cul
 * formula that names the changed cell, writes each result into its target cell, and then calls
 * updateedit_flag so that results can switch dependent questions on or off. vaild_answer evaluates
 * the dc_wj_valid rules that name a cell and flags their target answers. Both evaluators run
 * expressions through JSEngine.
 */
package com.android.abfw.util;

import com.android.abfw.bean.JSEngine;
import com.android.abfw.model.dc_wj_cul;
import com.android.abfw.model.dc_wj_lggx;
import com.android.abfw.model.dc_wj_valid;
import com.android.abfw.model.dc_wjwt;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gaf.cus.client.pub.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Holds only static helpers and no state of its own, so callers must pass the same answer_list and
 * answer_map to every call to keep the two in agreement.
 */
public class ChildAnswerUtil {
    //更新edit_flag
    public static void updateedit_flag(String wj_id, int zk_row, int zk_col, String zk_code, List<dc_wjwt> wjwt_list, List<Map<String, Object>> answer_list, Map<String, Object> answer_map) {
        // Finds every active dc_wj_lggx rule that the changed cell (zk_row, zk_col) controls, then
        // rewrites edit_flag on the dc_wjwt questions those rules name. An empty code only
        // disables the controlled questions; a non-empty code disables them all, re-enables those
        // whose rules match the code, and then drops answers of questions that stay disabled.
        List<dc_wj_lggx> lggx_list = LitePal.where("ZK_ROW = " + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1", wj_id).find(dc_wj_lggx.class);
        // A cell that controls nothing leaves wjwt_list and the answers untouched.
        if (lggx_list != null && lggx_list.size() != 0) {
            //回答置空与回答非空分开处理步骤
            if ("".equals(zk_code)) {
                for (int i = 0; i < lggx_list.size(); i++) {
                    int bk_row = lggx_list.get(i).getBK_ROW();
                    int bk_col = lggx_list.get(i).getBK_COL();
                    Log.e("bk_row", bk_row + "");
                    Log.e("bk_col", bk_col + "");
                    for (int j = 0; j < wjwt_list.size(); j++) {
                        int q_row = wjwt_list.get(j).getROW();
                        int q_col = wjwt_list.get(j).getCOL();
                        // A BK_COL of -1 targets the whole row, so every question with that ROW is
                        // affected whatever its COL.
                        if (bk_col == -1) {
                            if (bk_row == q_row) {
                                wjwt_list.get(j).setEdit_flag(0);
                            }
                        } else {
                            if ((bk_row == q_row) && (bk_col == q_col)) {
                                wjwt_list.get(j).setEdit_flag(0);
                            }
                        }
                    }

                }
            } else {
                Log.e("zk_row", zk_row + "");
                Log.e("zk_col", zk_col + "");
                //1.所有可控制的问题编辑门控都应设为为0
                for (int i = 0; i < lggx_list.size(); i++) {
                    int bk_row = lggx_list.get(i).getBK_ROW();
                    int bk_col = lggx_list.get(i).getBK_COL();
                    Log.e("bk_row", bk_row + "");
                    Log.e("bk_col", bk_col + "");
                    for (int j = 0; j < wjwt_list.size(); j++) {
                        int q_row = wjwt_list.get(j).getROW();
                        int q_col = wjwt_list.get(j).getCOL();
                        if (bk_col == -1) {
                            if (bk_row == q_row) {
                                wjwt_list.get(j).setEdit_flag(0);
                            }
                        } else {
                            if ((bk_row == q_row) && (bk_col == q_col)) {
                                wjwt_list.get(j).setEdit_flag(0);
                            }
                        }
                    }

                }
                //2.选中之后的编辑门控变成1
                List<dc_wj_lggx> temp_lggx_list;
                // A code longer than one character is treated as a comma-separated list and
                // matched with IN. For example, "A,B" matches rules whose ZK_CODE is A or B, and a
                // single "10" becomes "in (?)".
                if (zk_code.length() > 1) {
                    temp_lggx_list = LitePal.where(codeConditions("ZK_ROW =" + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1 AND ZK_CODE", wj_id, zk_code)).find(dc_wj_lggx.class);

                } else {
                    temp_lggx_list = LitePal.where("ZK_ROW =" + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1 AND ZK_CODE = ?", wj_id, zk_code).find(dc_wj_lggx.class);
                }
                for (int i = 0; i < temp_lggx_list.size(); i++) {
                    int bk_row = temp_lggx_list.get(i).getBK_ROW();
                    int bk_col = temp_lggx_list.get(i).getBK_COL();
                    Log.e("temp_bk_row", bk_row + "");
                    Log.e("temp_bk_col", bk_col + "");
                    for (int j = 0; j < wjwt_list.size(); j++) {
                        int q_row = wjwt_list.get(j).getROW();
                        int q_col = wjwt_list.get(j).getCOL();
                        String dis_flag = wjwt_list.get(j).getDIS_FLAG();
                        if (bk_col == -1) {
                            // Questions whose DIS_FLAG is "0" are never re-enabled here, so they
                            // keep edit_flag 0 and are not cleared by step 3.
                            if (bk_row == q_row && !"0".equals(dis_flag)) {
                                wjwt_list.get(j).setEdit_flag(1);
                            }
                        } else {
                            if ((bk_row == q_row) && (bk_col == q_col) && !"0".equals(dis_flag)) {
                                wjwt_list.get(j).setEdit_flag(1);
                            }
                        }
                    }

                }

                //3.隐藏问题并清空回答

                for (int j = 0; j < wjwt_list.size(); j++) {
                    int q_row = wjwt_list.get(j).getROW();
                    int q_col = wjwt_list.get(j).getCOL();
                    int edit_flag = wjwt_list.get(j).getEdit_flag();
                    String dis_flag = wjwt_list.get(j).getDIS_FLAG();

                    if (edit_flag == 0 && !"0".equals(dis_flag)) {    //编辑控制为0，并且不隐藏
                        // Every answer_list item must hold Integer ROW and COL values, or this
                        // cast throws. Only the first matching entry is removed because of the
                        // break.
                        for (int i = 0; i < answer_list.size(); i++) {
                            int row = (int) answer_list.get(i).get("ROW");
                            int col = (int) answer_list.get(i).get("COL");
                            if (q_row == row && q_col == col) {
                                answer_list.remove(i);
                                break;
                            }
                        }

                        // Removing the key as well keeps answer_map from still serving the cleared
                        // answer to formulas evaluated later.
                        answer_map.remove("RC" + q_row + "_" + q_col);
                    }
                }
                Log.e("answer_list.size()>>>>>", answer_list.size() + "");
                for (int i = 0; i < answer_list.size(); i++) {
                    Log.e("row>>>>>>>>>", (int) answer_list.get(i).get("ROW") + "");
                    Log.e("COL>>>>>>>>>", (int) answer_list.get(i).get("COL") + "");
                    Log.e("str>>>>>>>>>", (String) answer_list.get(i).get("answer"));
                }
            }

        }

    }

    /**
     * Does the same edit_flag toggling as updateedit_flag but never touches answers. It also
     * differs in where DIS_FLAG is checked: step 1 skips questions with DIS_FLAG "0", while step 2
     * enables matches regardless of it.
     */
    public static void updateedit_flag_new(String wj_id, int zk_row, int zk_col, String zk_code, List<dc_wjwt> wjwt_list) {
        List<dc_wj_lggx> lggx_list = LitePal.where("ZK_ROW = " + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1", wj_id).find(dc_wj_lggx.class);
        if (lggx_list != null && lggx_list.size() != 0) {
            //回答置空与回答非空分开处理步骤
            if ("".equals(zk_code)) {
                for (int i = 0; i < lggx_list.size(); i++) {
                    int bk_row = lggx_list.get(i).getBK_ROW();
                    int bk_col = lggx_list.get(i).getBK_COL();
                    Log.e("bk_row", bk_row + "");
                    Log.e("bk_col", bk_col + "");
                    for (int j = 0; j < wjwt_list.size(); j++) {
                        int q_row = wjwt_list.get(j).getROW();
                        int q_col = wjwt_list.get(j).getCOL();
                        if (bk_col == -1) {
                            if (bk_row == q_row) {
                                wjwt_list.get(j).setEdit_flag(0);
                            }
                        } else {
                            if ((bk_row == q_row) && (bk_col == q_col)) {
                                wjwt_list.get(j).setEdit_flag(0);
                            }
                        }
                    }

                }
            } else {
                Log.e("zk_row", zk_row + "");
                Log.e("zk_col", zk_col + "");
                //1.所有可控制的问题编辑门控都应设为为0
                for (int i = 0; i < lggx_list.size(); i++) {
                    int bk_row = lggx_list.get(i).getBK_ROW();
                    int bk_col = lggx_list.get(i).getBK_COL();
                    Log.e("bk_row", bk_row + "");
                    Log.e("bk_col", bk_col + "");
                    for (int j = 0; j < wjwt_list.size(); j++) {
                        int q_row = wjwt_list.get(j).getROW();
                        int q_col = wjwt_list.get(j).getCOL();
                        String dis_flag = wjwt_list.get(j).getDIS_FLAG();
                        if (bk_col == -1) {
                            // Questions with DIS_FLAG "0" keep whatever edit_flag they already had
                            // instead of being reset to 0.
                            if (bk_row == q_row && !"0".equals(dis_flag)) {
                                wjwt_list.get(j).setEdit_flag(0);
                            }
                        } else {
                            if ((bk_row == q_row) && (bk_col == q_col) && !"0".equals(dis_flag)) {
                                wjwt_list.get(j).setEdit_flag(0);
                            }
                        }
                    }

                }
                //2.选中之后的编辑门控变成1
                List<dc_wj_lggx> temp_lggx_list;
                if (zk_code.length() > 1) {
                    temp_lggx_list = LitePal.where(codeConditions("ZK_ROW =" + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1 AND ZK_CODE", wj_id, zk_code)).find(dc_wj_lggx.class);

                } else {
                    temp_lggx_list = LitePal.where("ZK_ROW =" + zk_row + " AND ZK_COL = " + zk_col + " AND WJ_ID = ? AND STATE = 1 AND ZK_CODE = ?", wj_id, zk_code).find(dc_wj_lggx.class);
                }
                for (int i = 0; i < temp_lggx_list.size(); i++) {
                    int bk_row = temp_lggx_list.get(i).getBK_ROW();
                    int bk_col = temp_lggx_list.get(i).getBK_COL();
                    Log.e("temp_bk_row", bk_row + "");
                    Log.e("temp_bk_col", bk_col + "");
                    for (int j = 0; j < wjwt_list.size(); j++) {
                        int q_row = wjwt_list.get(j).getROW();
                        int q_col = wjwt_list.get(j).getCOL();
                        wjwt_list.get(j).getTJSHOW();

                        // Any question whose rule matches the code gets edit_flag 1 here,
                        // including ones step 1 left alone because of DIS_FLAG.
                        if (bk_col == -1) {
                            if (bk_row == q_row) {
                                wjwt_list.get(j).setEdit_flag(1);
                            }
                        } else {
                            if ((bk_row == q_row) && (bk_col == q_col)) {
                                wjwt_list.get(j).setEdit_flag(1);
                            }
                        }
                    }

                }

            }

        }

    }

    /**
     * Builds the varargs for LitePal.where: index 0 is the clause, index 1 is wj_id, and each code
     * follows. For example, prefix "...ZK_CODE" with "'A', B" gives ["...ZK_CODE in (?,?)", wj_id,
     * "A", "B"].
     */
    private static String[] codeConditions(String prefix, String wj_id, String zk_code) {
        String[] codes = zk_code.split(",");
        String[] conditions = new String[codes.length + 2];
        StringBuilder sql = new StringBuilder(prefix).append(" in (");
        conditions[1] = wj_id;
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i].trim();
            // Single quotes around a code are stripped, so "'A'" and "A" bind the same value. The
            // length check keeps a lone "'" from being cut to an empty string.
            if (code.length() > 1 && code.startsWith("'") && code.endsWith("'")) {
                code = code.substring(1, code.length() - 1);
            }
            // One placeholder is added per code, in the same order the values are stored from
            // index 2 onward, so placeholders and bound values line up.
            sql.append(i == 0 ? "?" : ",?");
            conditions[i + 2] = code;
        }
        // The clause is written to index 0 only after the loop, because the placeholder count is
        // known only then.
        conditions[0] = sql.append(")").toString();
        return conditions;
    }

    /**
     * Replaces the answer stored for cell (ROW2, COL). The old list entry is removed, and a
     * non-empty answer is appended as a new map that is shared by answer_list and answer_map.
     */
    public static void RefreshAnswer(String WJ_ID, String CUR_ID, String ANSWER, int ROW2, int COL, List<Map<String, Object>> answer_list, Map<String, Object> answer_map) {
        // Only the first entry for the cell is removed, so the list holds at most one entry per
        // cell as long as every insert goes through this method.
        for (int i = 0; i < answer_list.size(); i++) {
            int row = (int) answer_list.get(i).get("ROW");
            int col = (int) answer_list.get(i).get("COL");
            if (row == ROW2 && col == COL) {
                answer_list.remove(i);
                break;
            }
        }
        // An answer made only of whitespace counts as cleared, so the cell ends up with no entry
        // in either structure.
        if ("".equals(ANSWER.trim())) {
            answer_map.remove("RC" + ROW2 + "_" + COL);
        } else {
            Map<String, Object> answer_item2 = new HashMap<>();
            answer_item2.put("ROW", ROW2);
            answer_item2.put("COL", COL);
            answer_item2.put("answer", ANSWER);
            answer_item2.put("CUR_ID", CUR_ID);
            answer_list.add(answer_item2);
            answer_map.put("RC" + ROW2 + "_" + COL, answer_item2);
        }
    }

    //计算表达式
    public static void cul_answer(String WJ_ID, String CUR_ID, int ROW2, int COL, List<dc_wjwt> wjwt_list, List<Map<String, Object>> answer_list, Map<String, Object> answer_map) {
        // Matches formulas whose text contains "RC<row>_<col>" as a substring and runs them in
        // CUL_ORDER. The condition can also select formulas that name a longer key, such as RC1_23
        // for RC1_2; those formulas are simply re-evaluated.
        List<dc_wj_cul> cul_list = LitePal.where("WJ_ID = ? AND FORMULA like '%RC" + ROW2 + "_" + COL + "%'", WJ_ID).order("CUL_ORDER asc").find(dc_wj_cul.class);
        Log.e("eeeeeeeeeeeeeee", cul_list.size() + "");
        if (cul_list != null && cul_list.size() != 0) {

            for (int i = 0; i < cul_list.size(); i++) {
                int bk_row = cul_list.get(i).getROW2();
                int bk_col = cul_list.get(i).getCOL();
                // FORMULA is read as up to three comma-separated parts: the expression, a suffix
                // appended after substitution, and an optional count of decimal places. This is
                // why commas inside the expression are written as "#".
                String[] formula_str = cul_list.get(i).getFORMULA().split(",");

                String[] row_col_array = formula_str[0].split(" ");
                String formula = formula_str[0];  //表达式
                Log.e("FORMULA原始>>>>>", formula);
                for (int k = 0; k < row_col_array.length; k++) {
                    // A variable is replaced only where it has a space on both sides in the
                    // formula text. A token at the very start or end without padding is left as it
                    // is.
                    if (row_col_array[k].indexOf("RC") > -1) {    //包含RC,即是变量
                        Map<String, Object> item = (Map<String, Object>) answer_map.get(row_col_array[k]);
                        if (item != null) {
                            String answer = "";
                            if (item.get("answer") == null) {
                                answer = "";
                            } else {
                                answer = (String) item.get("answer");
                            }
                            // When the expression uses split, values are wrapped in quotes so they
                            // reach the engine as strings. An unanswered cell becomes '' in that
                            // case and an empty string otherwise.
                            if (formula.indexOf("split") > -1) {
                                formula = formula.replace(" " + row_col_array[k] + " ", "'" + answer + "'");
                            } else {
                                formula = formula.replace(" " + row_col_array[k] + " ", answer);
                            }
                        } else {
                            if (formula.indexOf("split") > -1) {
                                formula = formula.replace(" " + row_col_array[k] + " ", "'" + "" + "'");
                            } else {
                                formula = formula.replace(" " + row_col_array[k] + " ", "");
                            }
                        }

                    }
                }
                Log.e("dddddddddddddddd", true + "");
                // The suffix is appended after substitution, so any RC tokens inside it are not
                // replaced.
                if (formula_str.length > 1) {
                    formula += formula_str[1];
                }
                JSEngine js = new JSEngine();
                // Spaces are removed before the sign rules so that they can match. For example, "
                // RC1_2 + RC1_3 " with answers 5 and -2 becomes "5+-2", then "5-2". With "-"
                // instead of "+", it becomes "5--2", then "5+2".
                String formula_temp = formula.replace("，", ",");
                formula_temp = formula_temp.replace(" ", "");
                formula_temp = formula_temp.replace("+-", "-");
                formula_temp = formula_temp.replace("--", "+");
                // "#" is turned back into the comma it replaces, after the formula has already
                // been split on real commas.
                formula_temp = formula_temp.replace("#", ",");
                System.out.println("FORMULA>>>>>>>>>" + formula_temp);
                // When runScript2 returns false, this formula is skipped: its target cell keeps
                // its old answer and no edit_flag update follows.
                if (!js.runScript2(formula_temp))
                {
                    continue;
                }
                String result = js.getResult();
                // A third part sets the decimal places. For example, "2" turns 3.14159 into
                // "3.14". Without it, a numeric result with a dot is truncated toward zero, so 7.9
                // becomes "7" and 7.0 becomes "7".
                if (!"".equals(result) && formula_str.length == 3) {
                    result = String.format("%." + formula_str[2] + "f", Double.valueOf(result));
                } else if (CommUtil.IsNumeric(result) && result.indexOf(".") > -1) {
                    result = String.valueOf(Double.valueOf(result).intValue());
                }

                // An existing target entry is updated in place, and any list entry for the same
                // cell gets the new answer too, so both structures agree.
                Map<String, Object> item_temp = (Map<String, Object>) answer_map.get("RC" + bk_row + "_" + bk_col);
                if (item_temp != null) {  //结果所在单元格已有回答则更新，否则新增
                    item_temp.put("ROW", bk_row);
                    item_temp.put("COL", bk_col);
                    item_temp.put("answer", result);
                    for (int l = 0; l < answer_list.size(); l++) {
                        int row = (int) answer_list.get(l).get("ROW");
                        int col = (int) answer_list.get(l).get("COL");
                        if (row == bk_row && col == bk_col) {
                            answer_list.get(l).put("answer", result);
                            break;
                        }
                    }
                } else {
                    // A new target entry takes TI_TAG from the first dc_wjwt row with that QROW.
                    // At least one such row must exist, or get(0) throws.
                    List<dc_wjwt> list = LitePal.where("WJ_ID = ? and QROW = ? ", WJ_ID, bk_row + "").find(dc_wjwt.class);
                    String TI_TAG = list.get(0).getTI_TAG();

                    item_temp = new HashMap<>();
                    item_temp.put("ROW", bk_row);
                    item_temp.put("COL", bk_col);
                    item_temp.put("TI_TAG", TI_TAG);
                    item_temp.put("answer", result);
                    item_temp.put("CUR_ID", CUR_ID);
                    answer_list.add(item_temp);
                }

                // The target is stored in answer_map before its dependants are updated, so later
                // formulas in this loop already see the new value.
                answer_map.put("RC" + bk_row + "_" + bk_col, item_temp);
                // The computed result is passed on as a control code, so calculated cells can
                // enable or disable questions and clear their answers just as typed answers do.
                updateedit_flag(WJ_ID, bk_row, bk_col, result, wjwt_list, answer_list, answer_map);
            }

        }
    }

    //校验表达式
    public static void vaild_answer(String WJ_ID, String CUR_ID, int ROW2, int COL, List<Map<String, Object>> answer_list, Map<String, Object> answer_map) {
        // Selects the validation rules whose formula text names the changed cell and runs them in
        // VALID_ORDER. Each rule flags the cell given by its own ROW2 and COL.
        List<dc_wj_valid> valid_list = LitePal.where("WJ_ID = ? AND VALID_FORMULA like '%RC" + ROW2 + "_" + COL + "%'", WJ_ID).order("VALID_ORDER asc").find(dc_wj_valid.class);
        if (valid_list != null && valid_list.size() != 0) {

            for (int i = 0; i < valid_list.size(); i++) {
                int bk_row = valid_list.get(i).getROW2();
                int bk_col = valid_list.get(i).getCOL();
                String[] row_col_array = valid_list.get(i).getVALID_FORMULA().split(" ");
                String formula = valid_list.get(i).getVALID_FORMULA();  //表达式
                for (int k = 0; k < row_col_array.length; k++) {
                    if (row_col_array[k].indexOf("RC") > -1) {    //包含RC,即是变量
                        Map<String, Object> item = (Map<String, Object>) answer_map.get(row_col_array[k]);
                        if (item != null) {
                            String answer = "";
                            if (item.get("answer") != null) {
                                answer = (String) item.get("answer");
                            }
                            // Unlike cul_answer, values are never quoted here, so an unanswered
                            // cell leaves nothing at its place in the expression.
                            formula = formula.replace(" " + row_col_array[k] + " ", answer);
                        } else {
                            formula = formula.replace(" " + row_col_array[k] + " ", "");
                        }

                    }
                }
                JSEngine js = new JSEngine();
                System.out.println("FORMULA>>>>>>>>>>>" + formula);
                // A rule that runScript2 fails on leaves the target's previous WEIGUI flag
                // unchanged.
                if (!js.runScript2(formula)) {
                    continue;
                }
                String result = js.getResult();
                Map<String, Object> item_temp = (Map<String, Object>) answer_map.get("RC" + bk_row + "_" + bk_col);
                // 要标记的题目还没有答案时无可标记
                if (item_temp == null) {
                    continue;
                }
                System.out.println("zk_row>>>>>>>" + ROW2);
                System.out.println("zk_col>>>>>>>" + COL);
                System.out.println("bk_row>>>>>>>" + bk_row);
                System.out.println("bk_col>>>>>>>" + bk_col);
                // Only the exact text "false" marks a violation. Any other result clears WEIGUI,
                // and because each later rule overwrites the flag, the last rule evaluated for a
                // cell decides it.
                if ("false".equals(result)) {    //如果是false 的话就显示违规提示
                    item_temp.put("WEIGUI", "1");
                    item_temp.put("WEIGUI_REMARK", valid_list.get(i).getREMARK());
                    for (int l = 0; l < answer_list.size(); l++) {
                        int row = (int) answer_list.get(l).get("ROW");
                        int col = (int) answer_list.get(l).get("COL");
                        if (row == bk_row && col == bk_col) {
                            answer_list.get(l).put("WEIGUI", "1");
                            answer_list.get(l).put("WEIGUI_REMARK", valid_list.get(i).getREMARK());
                            break;
                        }
                    }
                } else {
                    // The REMARK is still copied when the rule passes, so WEIGUI, not
                    // WEIGUI_REMARK, is what tells whether the answer is in violation.
                    item_temp.put("WEIGUI", "");
                    item_temp.put("WEIGUI_REMARK", valid_list.get(i).getREMARK());
                    for (int l = 0; l < answer_list.size(); l++) {
                        int row = (int) answer_list.get(l).get("ROW");
                        int col = (int) answer_list.get(l).get("COL");
                        if (row == bk_row && col == bk_col) {
                            answer_list.get(l).put("WEIGUI", "");
                            answer_list.get(l).put("WEIGUI_REMARK", valid_list.get(i).getREMARK());
                            break;
                        }
                    }
                }

            }

        }
    }

}
