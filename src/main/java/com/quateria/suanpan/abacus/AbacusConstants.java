/*
 * Holds the fixed lookup tables for the abacus game: string resource ids for difficulty, challenge
 * type and abacus labels, score thresholds, best-score key strings and bead images per abacus
 * style. The tables line up by index, with three difficulties, four challenge types and three
 * abacus styles. So bestScoreKeys[abacus][type][difficulty] and
 * bestScoreThresholds[type][difficulty] use the same positions as the label arrays.
 * buildModeLabels turns the type labels into text for a given Context and adds one more entry for
 * free mode.
 */
package com.quateria.suanpan.abacus;

import android.content.Context;

import com.quateria.suanpan.R;

import java.util.HashMap;

public class AbacusConstants {
	public static final int[] difficultyLabels = {
        R.string.challenge_difficulty_easy,
        R.string.challenge_difficulty_medium,
        R.string.challenge_difficulty_hard
    };

    public static final int[] typeLabels = {
        R.string.challenge_type_addition,
        R.string.challenge_type_subtract,
        R.string.challenge_type_multiply,
        R.string.challenge_type_division
    };
    
    public static final int [] abacusLabels ={
    	R.string.button_china_abacus_text,
    	R.string.button_japan_abacus_text,
    	R.string.button_soroban_text
    };
    
    /**
     * One row per challenge type in typeLabels order and one column per difficulty in
     * difficultyLabels order; the addition and subtraction rows top out at 150, while
     * multiplication and division rise to 200.
     */
    public static final int[][] bestScoreThresholds = {
        {100, 120, 150},
        {100, 120, 150},
        {100, 150, 200},
        {100, 150, 200}
    };

    /**
     * Indexed as [abacus style][challenge type][difficulty], 3 by 4 by 3; for example, [2][3][0]
     * is the key for easy division on the third abacus style.
     */
    public static final String[][][] bestScoreKeys = {
        {
        	{"addBestEasyChina", "addBestMediumChina", "addBestHardChina"},
        	{"subBestEasyChina", "subBestMediumChina", "subBestHardChina"},
        	{"mulBestEasyChina", "mulBestMediumChina", "mulBestHardChina"},
        	{ "divBestEasyChina", "divBestMediumChina", "divBestHardChina"}
        	
        },{
        	{"addBestEasyJapan", "addBestMediumJapan", "addBestHardJapan"},
        	{"subBestEasyJapan", "subBestMediumJapan", "subBestHardJapan"},
        	{"mulBestEasyJapan", "mulBestMediumJapan", "mulBestHardJapan"},
        	{ "divBestEasyJapan", "divBestMediumJapan", "divBestHardJapan"}
        }
        ,{
        	{"addBestEasySoroban", "addBestMediumSoroban", "addBestHardSoroban"},
        	{"subBestEasySoroban", "subBestMediumSoroban", "subBestHardSoroban"},
        	{"mulBestEasySoroban", "mulBestMediumSoroban", "mulBestHardSoroban"},
        	{ "divBestEasySoroban", "divBestMediumSoroban", "divBestHardSoroban"}
        }
        
    };
    
    /**
     * One row per abacus style in abacusLabels order; each row lists the active, inactive and
     * focused images in that column order, which is not the declaration order of the BeadState
     * constants.
     */
    public static final int[][] beadDrawables = {
        { R.drawable.bead_active, R.drawable.bead_inactive, R.drawable.bead_focused},
        { R.drawable.bead_active_1, R.drawable.bead_inactive_1, R.drawable.bead_focused_1},
        { R.drawable.bead_active_2, R.drawable.bead_inactive_2, R.drawable.bead_focused_2}
    };
    
    /**
     * 键 0-3 为挑战类型，4 为自由模式
     */
    public static HashMap<Integer, String> buildModeLabels(Context context) {
        // Builds a new map on every call and resolves the strings through the given Context's
        // resources, so the text comes from that context's current configuration.
        HashMap<Integer, String> result = new HashMap<>();
        result.put(4, context.getResources().getString(R.string.button_free_mode__text));
        result.put(0, context.getResources().getString(R.string.challenge_type_addition));
        result.put(1, context.getResources().getString(R.string.challenge_type_subtract));
        result.put(2, context.getResources().getString(R.string.challenge_type_multiply));
        result.put(3, context.getResources().getString(R.string.challenge_type_division));
        return result;
    }

}
