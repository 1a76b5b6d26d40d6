/*
 * Function object that maps a SKU to its id, returned as Any.
 */
package com.selvedor.app.ui.order

import com.selvedor.app.data.SkuDto

/** The SKU's id. */
internal object SkuPickerSheetSkuId : (SkuDto) -> Any {
    override fun invoke(it: SkuDto): Any = it.id
}
