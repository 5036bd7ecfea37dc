/*
 * Holds one feed's detail fields and makes them Parcelable. The parcel constructor and
 * writeToParcel move the fields in one fixed order, so a new field must go into both at the same
 * position. The helper methods scan contents in list order to find photo, video and snippet items.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

/**
 * Defaults apply only when arguments are omitted. The parcel constructor passes every value, so a
 * null string that was written stays null rather than reverting to "Y", "MOBILE" or "NORMAL".
 */
class FeedDetail(

    var allowComment: String? = "Y",
    /**
     * 게시판 타입
     */
    var boardType: String? = null,
    /**
     * 상세에서 본문 사진 자동 노출 여부. (Y- 자동 노출, N-자동노출하지 않음)
     */
    var bodyExposureYN: String? = "N",
    /**
     * 버프 수
     */
    var buff: Int = 0,

    var contentId: String? = null,
    /**
     * 본문 컨텐츠
     */
    var contents: List<FeedContent>? = null,
    /**
     * 작성일시
     */
    var createdDate: String? = null,
    /**
     * 디바이스 타입
     */
    var deviceType: String? = "MOBILE",
    /**
     * 라벨 ID
     */
    var labelId: Int = 0,
    /**
     * 라벨명.
     */
    var labelName: String? = null,

    var feedId: Int = 0,

    var feedType: String? = "FEED",

    /**
     * 게임 키값
     */
    var gameId: String? = null,
    /**
     * 게시판 키값
     */
    var loungeId: String? = null,
    /**
     * 메뉴 ID
     */
    var menuId: Int = 0,
    /**
     * Nerf 수
     */
    var nerf: Int = 0,
    /**
     * 고정글 여부
     */
    var pinned: Boolean = false,
    /**
     * 특정 멤버 또는 그룹만 보기인 경우.
     */
    var readOnlyJoinUser: String? = "N",
    var repImageUrl: String? = null,
    /**
     * 제목
     */
    var title: String? = null,
    /**
     * 수정일시
     */
    var updatedDate: String? = null,

    var status: String? = "NORMAL",

    ) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. contents is rebuilt through
     * FeedContent's creator, and pinned comes from a byte where any non-zero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.createTypedArrayList(FeedContent),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )



    /**
     * Returns true as soon as any item's content is a VideoContent, wherever it sits in the list;
     * null or empty contents give false.
     */
    fun isFirstVideoAttachment(): Boolean {
        var isFirst = false
        contents?.let {
            for(item in it) {
                if(item.content is VideoContent) {
                    isFirst = true
                    break
                }
            }
        }
        return isFirst
    }

    /**
     * Photo and video items are checked first, in list order, so [snippet, video, photo] yields
     * the video's imageUrl. A snippet's imageUrl is used only when no photo or video exists, and
     * null is returned when contents is null or holds neither.
     */
    fun getFirstAttachmentThumb(): String? {
        contents?.let {
            for(item in it) {
                if(item.content is PhotoContent) {
                    return (item.content as PhotoContent).imageUrl
                } else if (item.content is VideoContent) {
                    return (item.content as VideoContent).imageUrl
                }
            }

            // 사진/영상이 없으면 스니펫 이미지를 사용
            for(item in it) {
                if (item.content is SnipetContent) {
                    return (item.content as? SnipetContent)?.imageUrl
                }

            }
        }
        return null
    }

    /**
     * Counts photo and video items only, so [text, photo, video, snippet] gives 2; null contents
     * gives 0.
     */
    fun getAttachmentCount(): Int {
        var count = 0
        contents?.let {
            for(item in it) {
                if(item.content is PhotoContent || item.content is VideoContent) {
                    count++
                }
            }
        }
        return count
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match the parcel constructor; pinned is written as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(allowComment)
            writeString(boardType)
            writeString(bodyExposureYN)
            writeInt(buff)
            writeString(contentId)
            writeTypedList(contents)
            writeString(createdDate)
            writeString(deviceType)
            writeInt(labelId)
            writeString(labelName)
            writeInt(feedId)
            writeString(feedType)
            writeString(gameId)
            writeString(loungeId)
            writeInt(menuId)
            writeInt(nerf)
            writeByte(if (pinned) {1} else {0})
            writeString(readOnlyJoinUser)
            writeString(repImageUrl)
            writeString(title)
            writeString(updatedDate)
            writeString(status)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<FeedDetail> {
        override fun createFromParcel(parcel: Parcel): FeedDetail {
            return FeedDetail(parcel)
        }

        override fun newArray(size: Int): Array<FeedDetail?> {
            return arrayOfNulls(size)
        }
    }
}
