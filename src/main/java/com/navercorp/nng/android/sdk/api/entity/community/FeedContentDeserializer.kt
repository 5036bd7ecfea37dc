/*
 * Turns one feed content JSON object into a FeedContent. It reads the contentType name and picks
 * the matching Content subclass. It then parses the nested "content" object with the shared
 * GsonHolder Gson instance rather than the passed context. The raw type string is kept on the
 * result next to the parsed content and the feedContentId.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import sdk.core.api.network.internal.util.json.GsonHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FeedContentDeserializer: JsonDeserializer<FeedContent> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FeedContent {
        // A null element throws at !!, and a non-object element throws at asJsonObject.
        val jsonObject = json!!.asJsonObject
        val contentType = jsonObject.get("contentType").asString
        // valueOf needs the exact constant name, so an unknown or differently cased contentType
        // throws IllegalArgumentException instead of reaching else.
        val content = when(ContentType.valueOf(contentType)) {
            ContentType.TEXT -> {
                GsonHolder.gson.fromJson(
                    jsonObject.get("content"),
                    TextContent::class.java
                ) as Content
            }
            ContentType.PHOTO -> {
                GsonHolder.gson.fromJson(
                    jsonObject.get("content"),
                    PhotoContent::class.java
                ) as Content
            }
            ContentType.VIDEO -> {
                GsonHolder.gson.fromJson(
                    jsonObject.get("content"),
                    VideoContent::class.java
                ) as Content
            }
            ContentType.SNIPET -> {
                GsonHolder.gson.fromJson(
                    jsonObject.get("content"),
                    SnipetContent::class.java
                ) as Content
            }
            else -> {
                // Any other ContentType constant leaves content null, while the type string is
                // still passed on.
                null
            }
        }

        // A missing or null id stays 0, as for the other Int fields Gson fills.
        return FeedContent(content, contentType,
            GsonHolder.gson.fromJson(jsonObject.get("feedContentId"), Int::class.java) ?: 0)
    }
}
