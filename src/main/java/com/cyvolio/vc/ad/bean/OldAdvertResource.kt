/*
 * Holds one advert record with its nested creative, display settings, attachments, groups and
 * author info, and moves the parcelled part of it between Android components through a Parcel. For
 * each class, the Parcel constructor and writeToParcel must handle the same fields in the same
 * order and with the same types, since a Parcel carries no field names. Fields that writeToParcel
 * leaves out, such as enabled, updateTime and lastClickTime, come back at their declared defaults
 * after a round trip. A null createTime or expireTime comes back as 0.
 */
package com.cyvolio.vc.ad.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 旧广告资源类
 */
class OldAdvertResource() : Parcelable {

    var adId: String? = null
    var adName: String? = null
    /**
     * materials and adGroups go through writeTypedList and createTypedArrayList, so a null list
     * comes back null and a present list comes back as a new ArrayList.
     */
    var materials: MutableList<AdvertAttachment>? = null
    var clickUrl: String? = null
    var dspName: String? = null
    /**
     * creative, displayConfig and userInfo go through writeParcelable and readParcelable, which
     * carry a null as a null marker and read it back as null.
     */
    var creative: AdvertCreative? = null
    var landingPage: String? = null
    var deeplink: String? = null
    var displayConfig: DisplayConfig? = null
    var extraInfo: String? = null
    var adType: Int = 0
    var enabled: Boolean = false
    var adGroups: MutableList<AdvertGroup?>? = null
    /**
     * displayType starts at 8 on a new instance; a parcelled copy instead takes the written value,
     * which is the last value in the parcel on both sides.
     */
    var displayType: Int = 8
    var sequence: Int = 0
    var position: Int = 0
    /**
     * createTime and expireTime are nullable here, but the parcel carries a plain long, so after
     * one round trip 0 and null cannot be told apart.
     */
    var createTime: Long? = null
    var updateTime: Long? = null
    var clickable: Boolean = false
    var packageName: String? = null
    var expireTime: Long? = null
    var adText: String? = null
    var adDescription: String? = null
    var iconUrl: String? = null
    var videoUrl: String? = null
    var appName: String? = null
    var appVersion: String? = null
    var appDeveloper: String? = null
    var appPrivacyUrl: String? = null
    var appUpdateTime: String? = null
    var appMd5: String? = null
    var userInfo: UserInfo? = null
    var lastClickTime: Long? = null

    /** The feed-advert form (PostResource.parseAdvertDetailReal); not parcelled. */
    @JvmField var id: String? = null
    @JvmField var channel: String? = null
    @JvmField var category: String? = null
    @JvmField var posId: String? = null
    @JvmField var style: Int = 0
    @JvmField var timeout: Int = 0
    @JvmField var clickMonitorUrl: String? = null
    @JvmField var showMonitorUrl: String? = null
    @JvmField var channelUnitIds: MutableList<AdvertAttachment>? = null
    @JvmField var content: AdvertCreative? = null
    @JvmField var showConfig: DisplayConfig? = null
    @JvmField var slaves: MutableList<AdvertGroup>? = null

    /** What the ad reports of AdReportUtils read about one load and show; not parcelled. */
    @JvmField var adKey: String? = null
    @JvmField var xlMaterial: String? = null
    @JvmField var title: String? = null
    @JvmField var describe: String? = null
    @JvmField var socialElements: String? = null
    @JvmField var icon: String? = null
    @JvmField var url: String? = null
    @JvmField var adExt: String? = null
    @JvmField var errorMsg: String? = null
    var errorCode: String? = null
    @JvmField var requestTime: Long? = null
    var nativeRequestTime: Long? = null
    @JvmField var loadedTime: Long? = null
    @JvmField var receiveTime: Long? = null
    @JvmField var feedIndex: Int = 0
    /** The launch poster's image as the splash loads it; not parcelled. */
    @JvmField var imagePath: String? = null


    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or moving a
     * field on one side only makes every later read land on the wrong bytes.
     */
    constructor(parcel: Parcel) : this() {
        adId = parcel.readString()
        adName = parcel.readString()
        // AdvertAttachment here stands for the nested class's companion, which is its
        // Parcelable.Creator, so each element is built by AdvertAttachment(parcel).
        materials = parcel.createTypedArrayList(AdvertAttachment)
        clickUrl = parcel.readString()
        dspName = parcel.readString()
        // readParcelable finds the class by the name that writeParcelable stored and uses the
        // given loader to load it.
        creative = parcel.readParcelable(AdvertCreative::class.java.classLoader)
        landingPage = parcel.readString()
        deeplink = parcel.readString()
        displayConfig = parcel.readParcelable(DisplayConfig::class.java.classLoader)
        extraInfo = parcel.readString()
        adType = parcel.readInt()
        adGroups = parcel.createTypedArrayList(AdvertGroup)
        sequence = parcel.readInt()
        position = parcel.readInt()
        createTime = parcel.readLong()
        // clickable travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        clickable = parcel.readByte() != 0.toByte()
        packageName = parcel.readString()
        expireTime = parcel.readLong()
        adText = parcel.readString()
        adDescription = parcel.readString()
        iconUrl = parcel.readString()
        videoUrl = parcel.readString()
        appName = parcel.readString()
        appVersion = parcel.readString()
        appDeveloper = parcel.readString()
        appPrivacyUrl = parcel.readString()
        appUpdateTime = parcel.readString()
        appMd5 = parcel.readString()
        userInfo = parcel.readParcelable(UserInfo::class.java.classLoader)
        displayType = parcel.readInt()
    }

    /**
     * Writes in the order the Parcel constructor reads and passes flags on to each nested
     * writeParcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adId)
        parcel.writeString(adName)
        parcel.writeTypedList(materials)
        parcel.writeString(clickUrl)
        parcel.writeString(dspName)
        parcel.writeParcelable(creative, flags)
        parcel.writeString(landingPage)
        parcel.writeString(deeplink)
        parcel.writeParcelable(displayConfig, flags)
        parcel.writeString(extraInfo)
        parcel.writeInt(adType)
        parcel.writeTypedList(adGroups)
        parcel.writeInt(sequence)
        parcel.writeInt(position)
        // For example, createTime = null writes 0L, so the reader gets createTime = 0, not null.
        createTime?.let {
            parcel.writeLong(it)
        } ?: kotlin.run {
            parcel.writeLong(0L)
        }
        parcel.writeByte(if (clickable) 1 else 0)
        parcel.writeString(packageName)
        expireTime?.let {
            parcel.writeLong(it)
        } ?: kotlin.run {
            parcel.writeLong(0L)
        }
        parcel.writeString(adText)
        parcel.writeString(adDescription)
        parcel.writeString(iconUrl)
        parcel.writeString(videoUrl)
        parcel.writeString(appName)
        parcel.writeString(appVersion)
        parcel.writeString(appDeveloper)
        parcel.writeString(appPrivacyUrl)
        parcel.writeString(appUpdateTime)
        parcel.writeString(appMd5)
        parcel.writeParcelable(userInfo, flags)
        parcel.writeInt(displayType)
    }

    /**
     * No field holds a file descriptor, so the content flags are 0; each nested class returns 0
     * for the same reason.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, Kotlin emits a static CREATOR field on the class.
     * Parcel looks that field up to rebuild instances, so renaming the companion breaks
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<OldAdvertResource> {
        override fun createFromParcel(parcel: Parcel): OldAdvertResource {
            return OldAdvertResource(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for Parcel to fill when it reads an
         * array of these objects.
         */
        override fun newArray(size: Int): Array<OldAdvertResource?> {
            return arrayOfNulls(size)
        }
    }


    // 作者信息类
    class UserInfo() : Parcelable {
        var icon: String? = null
        var nickname: String? = null


        /**
         * Reads icon then nickname, the same order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
            icon = parcel.readString()
            nickname = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(icon)
            parcel.writeString(nickname)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
                override fun createFromParcel(parcel: Parcel): UserInfo {
                    return UserInfo(parcel)
                }

                override fun newArray(size: Int): Array<UserInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    // 广告组类
    class AdvertGroup() : Parcelable {
        /**
         * Only groupName through maxItems are parcelled, so selected is false again after
         * unparcelling.
         */
        var groupName: String? = null
        var items: MutableList<AdvertAttachment>? = null
        var headerCreative: AdvertCreative? = null
        var groupUrl: String? = null
        var groupIcon: String? = null
        var sticky: Boolean = false
        /**
         * maxItems starts at 8 and sticky at false on a new group; a parcelled group takes the
         * written values instead.
         */
        var maxItems: Int = 8
        var selected: Boolean = false
        /** A slave channel of a feed advert; not parcelled. */
        @JvmField var channel: String? = null
        @JvmField var channelUnitIds: MutableList<AdvertAttachment>? = null
        @JvmField var content: AdvertCreative? = null
        @JvmField var showMonitorUrl: String? = null
        @JvmField var clickMonitorUrl: String? = null
        @JvmField var timeout: Int = 0


        /**
         * Same order as writeToParcel: groupName, items, headerCreative, groupUrl, groupIcon, then
         * sticky as a byte and maxItems as an int.
         */
        constructor(parcel: Parcel) : this() {
            groupName = parcel.readString()
            items = parcel.createTypedArrayList(AdvertAttachment)
            headerCreative = parcel.readParcelable(AdvertCreative::class.java.classLoader)
            groupUrl = parcel.readString()
            groupIcon = parcel.readString()
            sticky = parcel.readByte() != 0.toByte()
            maxItems = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(groupName)
            parcel.writeTypedList(items)
            parcel.writeParcelable(headerCreative, flags)
            parcel.writeString(groupUrl)
            parcel.writeString(groupIcon)
            parcel.writeByte(if (sticky) 1 else 0)
            parcel.writeInt(maxItems)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AdvertGroup> {
            override fun createFromParcel(parcel: Parcel): AdvertGroup {
                return AdvertGroup(parcel)
            }

            override fun newArray(size: Int): Array<AdvertGroup?> {
                return arrayOfNulls(size)
            }
        }
    }

    // 广告素材类
    class AdvertAttachment() : Parcelable {
        /**
         * path is the only value an attachment puts in the parcel.
         */
        var path: String? = null
        /** The channel's ad unit id of a feed advert; not parcelled. */
        @JvmField var unitId: String? = null

        constructor(parcel: Parcel) : this() {
            path = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(path)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AdvertAttachment> {
            override fun createFromParcel(parcel: Parcel): AdvertAttachment {
                return AdvertAttachment(parcel)
            }

            override fun newArray(size: Int): Array<AdvertAttachment?> {
                return arrayOfNulls(size)
            }
        }
    }

    // 广告创意类
    class AdvertCreative() : Parcelable {
        var title: String? = null
        var description: String? = null
        var brand: String? = null
        var buttonText: String? = null
        var creativeType: Int = 0
        var templateId: String? = null
        var resourceUrl: String? = null
        /** The feed advert's content; not parcelled. */
        @JvmField var id: String? = null
        @JvmField var landingUrl: String? = null
        @JvmField var posterUrl: String? = null
        @JvmField var landingType: Int = 0
        @JvmField var materialType: String? = null
        @JvmField var videoUrl: String? = null


        /**
         * Reads the seven parcelled fields in write order: four strings, creativeType as an int,
         * then templateId and resourceUrl.
         */
        constructor(parcel: Parcel) : this() {
            title = parcel.readString()
            description = parcel.readString()
            brand = parcel.readString()
            buttonText = parcel.readString()
            creativeType = parcel.readInt()
            templateId = parcel.readString()
            resourceUrl = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(description)
            parcel.writeString(brand)
            parcel.writeString(buttonText)
            parcel.writeInt(creativeType)
            parcel.writeString(templateId)
            parcel.writeString(resourceUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AdvertCreative> {
            override fun createFromParcel(parcel: Parcel): AdvertCreative {
                return AdvertCreative(parcel)
            }

            override fun newArray(size: Int): Array<AdvertCreative?> {
                return arrayOfNulls(size)
            }
        }
    }

    // 展示配置类
    class DisplayConfig() : Parcelable {
        /**
         * Defaults such as 5 for autoCloseSeconds, 3 for refreshInterval, 2 for columns and 1 for
         * rows apply only to new instances; a parcelled config takes the written numbers.
         */
        var autoCloseSeconds: Int = 5
        var skipDelay: Int = 0
        var animationType: Int = 0
        var refreshInterval: Int = 3
        var cacheLimit: Int = 0
        var retryCount: Int = 0
        var layoutName: String? = null
        var columns: Int = 2
        var rows: Int = 1
        /** The feed advert's show_config; not parcelled. */
        @JvmField var showDuration: Int = 5
        @JvmField var repeatedInterval: Int = 0
        @JvmField var orderNumber: Int = 0
        @JvmField var countdownTime: Int = 2
        @JvmField var hotStartInterval: Int = 0
        @JvmField var timeout: Int = 0
        @JvmField var appearPosition: String? = null
        @JvmField var autoSkipTime: Int = 2
        @JvmField var adSkip: Int = 1


        /**
         * Reads eight ints and one string in write order, with layoutName as the seventh value
         * between retryCount and columns.
         */
        constructor(parcel: Parcel) : this() {
            autoCloseSeconds = parcel.readInt()
            skipDelay = parcel.readInt()
            animationType = parcel.readInt()
            refreshInterval = parcel.readInt()
            cacheLimit = parcel.readInt()
            retryCount = parcel.readInt()
            layoutName = parcel.readString()
            columns = parcel.readInt()
            rows = parcel.readInt()
        }

        /**
         * Changing the type of any value here, for example writing skipDelay as a long, must be
         * matched in the Parcel constructor, or every later read is misaligned.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(autoCloseSeconds)
            parcel.writeInt(skipDelay)
            parcel.writeInt(animationType)
            parcel.writeInt(refreshInterval)
            parcel.writeInt(cacheLimit)
            parcel.writeInt(retryCount)
            parcel.writeString(layoutName)
            parcel.writeInt(columns)
            parcel.writeInt(rows)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * readParcelable in OldAdvertResource and AdvertGroup reaches this creator to rebuild
         * nested DisplayConfig and AdvertCreative objects, and the same pattern holds here.
         */
        companion object CREATOR : Parcelable.Creator<DisplayConfig> {
            override fun createFromParcel(parcel: Parcel): DisplayConfig {
                return DisplayConfig(parcel)
            }

            override fun newArray(size: Int): Array<DisplayConfig?> {
                return arrayOfNulls(size)
            }
        }

    }


}
