/*
 * Gson TypeToken that captures the full generic type ListsModel<NewQuestion>, which a plain class
 * literal loses to erasure.
 */
package com.belsara.racar.activity

import com.google.gson.reflect.TypeToken
import com.belsara.racar.model.ListsModel
import com.belsara.racar.model.NewQuestion

class ZuotiActivity2IntentDataType : TypeToken<ListsModel<NewQuestion>>() {
}
