/*
 * Holds one stack frame's file path, function name and line number, which Gson can read and which
 * can be written out as an org.json object with the same three keys.
 */
package com.library.zomato.jumbo2.tables

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class StackTrace @JvmOverloads constructor(
    @SerializedName("file_path") @Expose
    val filePath: String = "",
    @SerializedName("function_name") @Expose
    val functionName: String = "",
    @SerializedName("line_number") @Expose
    val lineNumber: Int = 0
) : Serializable {
    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("file_path", filePath)
        jsonObject.put("function_name", functionName)
        jsonObject.put("line_number", lineNumber)
        return jsonObject
    }
}
