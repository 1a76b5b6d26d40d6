package com.selvedor.app.ui.agents

import androidx.compose.ui.graphics.Color

import com.selvedor.app.R

/**
 * One accounting-software integration. [blurb] is a string resource.
 * [logoRes]: the brand's own mark, or null when there is none.
 * [gated]: defaults to true.
 */
internal data class Integration private constructor(
    val id: String,
    val name: String,
    val blurb: Int,
    val accent: Color,
    val logoRes: Int? = null,
    val gated: Boolean = true,
) {
    companion object {
        /**
         * Every entry keeps gated at its default of true. The private constructor means this list
         * is the only source of Integration values, and each id is a distinct lowercase key.
         */
        val all = listOf(
            Integration("sage50", "Sage 50", R.string.ag_integ_sage50, Color(0xFF00D639), R.drawable.logo_sage50),
            Integration("a3innuva", "a3innuva", R.string.ag_integ_a3innuva, Color(0xFF3C7DD9), R.drawable.logo_a3innuva),
            Integration("holded", "Holded", R.string.ag_integ_holded, Color(0xFFFF5C5C), R.drawable.logo_holded),
            Integration("stelorder", "STEL Order", R.string.ag_integ_stelorder, Color(0xFFF08020), R.drawable.logo_stelorder),
            Integration("quipu", "TeamSystem Quipu", R.string.ag_integ_quipu, Color(0xFF2EA3DD), R.drawable.logo_quipu),
        )
    }
}
