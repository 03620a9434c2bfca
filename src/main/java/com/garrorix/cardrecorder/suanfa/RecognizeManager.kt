/*
 * Tracks card-recognition state for one game session and turns each recognized frame into UI data.
 * refreshCardBar feeds every frame through parsing1 to parsing4, or calls reinit instead when the
 * own-hand area is empty but many cards were counted. reinit rebuilds the per-style tables, picks
 * a screen-layout config by matching the platform name, and sends a config map to NativeBridge.
 * The alpha hint features (alphaDou for ddz3, alphaPao for pdk_16) need an active SVIP membership
 * and visible self cards; every alpha reset bumps a revision used in grouping cache keys, and a
 * hint is applied only while its state key still equals lastCardKeyValue. publishUiData posts a
 * UiData snapshot on the uiData bus, and the map builders at the end serialize state for error
 * reports and logs.
 */
package com.garrorix.cardrecorder.suanfa

import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.SizeF

import com.garrorix.cardrecorder.CardRecorderApplication
import com.garrorix.cardrecorder.NativeBridge
import com.garrorix.cardrecorder.NativeConfigUpdate
import com.garrorix.cardrecorder.UiData
import com.garrorix.cardrecorder.manager.AlphaApiKeyManager
import com.garrorix.cardrecorder.manager.CustomAreaConfigManager
import com.garrorix.cardrecorder.manager.GameConfigManager
import com.garrorix.cardrecorder.manager.MembershipManager
import com.garrorix.cardrecorder.manager.PokerOrderConfig
import com.garrorix.cardrecorder.suanfa.alpha.AlphaGameSnapshot
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHint
import com.garrorix.cardrecorder.suanfa.alpha.buildRecognitionGroupingCacheKey
import com.garrorix.cardrecorder.suanfa.alphadou.AlphaDouManager
import com.garrorix.cardrecorder.suanfa.alphadou.AlphaDouThree
import com.garrorix.cardrecorder.suanfa.alphapao.AlphaPaoManager
import com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing1.parsing1
import com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2.GDYCoder
import com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2.parsing2
import com.garrorix.cardrecorder.suanfa.initcards.Doudizhu4NeedCheckBgCardsType
import com.garrorix.cardrecorder.suanfa.initcards.PlayGameStyle
import com.garrorix.cardrecorder.suanfa.initcards.chudadi_4_1
import com.garrorix.cardrecorder.suanfa.initcards.config_free
import com.garrorix.cardrecorder.suanfa.initcards.dagong_4_2
import com.garrorix.cardrecorder.suanfa.initcards.ddz_2
import com.garrorix.cardrecorder.suanfa.initcards.ddz_3
import com.garrorix.cardrecorder.suanfa.initcards.ddz_3_add_6w
import com.garrorix.cardrecorder.suanfa.initcards.ddz_3_linfen
import com.garrorix.cardrecorder.suanfa.initcards.ddz_3_remove_345
import com.garrorix.cardrecorder.suanfa.initcards.ddz_4
import com.garrorix.cardrecorder.suanfa.initcards.guandan_4
import com.garrorix.cardrecorder.suanfa.initcards.a3
import com.garrorix.cardrecorder.suanfa.initcards.p510k_3
import com.garrorix.cardrecorder.suanfa.initcards.p510k_4_1
import com.garrorix.cardrecorder.suanfa.initcards.p510k_4_2
import com.garrorix.cardrecorder.suanfa.initcards.pdk_2
import com.garrorix.cardrecorder.suanfa.initcards.pdk_2_15
import com.garrorix.cardrecorder.suanfa.initcards.pdk_3_15
import com.garrorix.cardrecorder.suanfa.initcards.pdk_3_16
import com.garrorix.cardrecorder.suanfa.initcards.pdk_4
import com.garrorix.cardrecorder.suanfa.initcards.shuangkou_4_2
import com.garrorix.cardrecorder.suanfa.initcards.wakeng_3
import com.garrorix.cardrecorder.utils.ConfigUtils
import com.garrorix.cardrecorder.utils.FlowBusX
import com.tencent.mmkv.MMKV

import java.io.File
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the recognition state for one game session. refreshCardBar runs the per-frame parsing and
 * reinit rebuilds the state for the selected game style. Alpha fields are guarded by
 * alphaStateLock, while the parsing, logs and diagnostic maps use the instance monitor; these are
 * two separate locks.
 */
class RecognizeManager {
    /**
     * Hand-reading mode; reinit resets it to none and sets guandan only for the guandan style when
     * the platform name lacks one specific literal.
     */
    var shouPaiType = ShouPaiType.none
    /**
     * Per-frame sample store: refreshCardBar calls newSample before parsing, and reinit clears it.
     */
    val caches = Caches()
    val pokerConfigs = PokerConfigs()
    var gameConfigs: List<GameConfig> = mutableListOf()
    /**
     * Initial layout until reinit picks a matched or default config; refreshCardBar converts it
     * with changeIsreal whenever isreal is false and a frame size is known.
     */
    var currentConfig = GameConfigIphone.defaultConfigIphone(PlayGameStyle.ddz3, 3)
    /**
     * True when reinit found a GameConfig whose name matched the platform name, false when the
     * style default was used.
     */
    var isFromConfig = false
    var mingCard = false
    var suojian = false
    var leftRightPersonH: Pair<PointF?, List<PointF>> = Pair(null, emptyList())
    var specialGame = 0
    var personAreas = mutableListOf<PersonArea>()
    /**
     * Filled in init to map recognizer labels to card ranks; several labels share one rank.
     */
    var numberMap = mutableMapOf<RecogeType, Card.CardNumber>()
    var suitMap = mutableMapOf<RecogeType, Card.CardSuit>()
    /**
     * Full deck counts for the style; reinit copies them into resultsCards, and their sum gives
     * allCardSums.
     */
    var presetResultsCards = mutableMapOf<Card.CardNumber, Int>()
    var resultsCards = mutableMapOf<Card.CardNumber, Int>()
    var displays = mutableListOf<Card.CardNumber>()
    var substrate = mutableListOf<Int>()
    var oldNames = mutableListOf<String>()
    var screenSize = SizeF(0F, 0F)
    /**
     * Builds the error-report payload under the instance monitor: the collected frames, each
     * person area flattened to maps, and the recognizer fields.
     */
    @Synchronized
    fun getErrorCollectionDataMap(): Map<String, Any?> = mapOf(
        "jiexiDatas" to errorCollectionData.toList(),
        "personAreas" to personAreas.map { personAreaToMap(it) },
        "recognize" to toErrorCollectionMapLocked()
    )

    /**
     * Returns the same three entries as getErrorCollectionDataMap, also under the instance
     * monitor, with lists copied at call time.
     */
    @Synchronized
    fun getErrorCollectionDataMapSnapshot(): Map<String, Any?> = mapOf(
        "jiexiDatas" to errorCollectionData.toList(),
        "personAreas" to personAreas.map { personAreaToMap(it) },
        "recognize" to toErrorCollectionMapLocked()
    )
    /**
     * Key of the last committed card state; hints and UI snapshots are applied only while their
     * stateKey equals it. Changes to it are made under alphaStateLock.
     */
    var lastCardKeyValue = ""
    var addVibration = false
    var showSelfCards = false
    var showLeftCardCount = true
    var showTotolCardCount = true
    var allCardSums = 0
    var sendLastHeight = false
    var spanSize = SizeF(0F, 0F)
    /**
     * Incremented once per frame by refreshCardBar, starting from -4.
     */
    var alphaLimit = -4

    /**
     * Vertical threshold for filterChupais in three-area games: played groups whose top is not
     * below it are left out of the result. Changed through updateAlphaTop and reset to 1.0 by
     * clearAlphaStateLocked.
     */
    @Volatile
    var alphaTop = 1.0f
    /**
     * Guards alphaHint, the alpha flag updates, lastCardKeyValue changes, latestUiSnapshot and the
     * alpha managers. reinit takes it while already holding the instance monitor.
     */
    private val alphaStateLock = Any()

    @Volatile
    var alphaDou = false

    @Volatile
    var alphaPao = false
    /**
     * Bumped on every alpha reset and every alphaTop change; recognitionGroupingCacheKey embeds
     * it, so keys built before a bump no longer match.
     */
    private val alphaRecognitionRevision = AtomicLong()
    val alphaDouThree = AlphaDouThree()
    private val alphaDouManager = AlphaDouManager()
    private val alphaPaoManager = AlphaPaoManager()

    @Volatile
    var alphaDouFirstCardCheck = false

    @Volatile
    private var alphaHint: AlphaHint? = null

    @Volatile
    var lastRecordConfigInfo: Map<String, String>? = null

    /**
     * The native config's m value as reinit computed it, kept so syncAlphaNativeConfig can restore
     * it once the 0.0 override is lifted.
     */
    @Volatile
    private var alphaNativeOriginalM: String? = null

    /**
     * Set once by release; the public alpha and UI entry points return early afterwards.
     */
    @Volatile
    private var released = false
    /**
     * The last published UiData together with the state key it belonged to; a late hint patches it
     * only if the keys still match.
     */
    private var latestUiSnapshot: PublishedUiSnapshot? = null
    /**
     * Read once from the user config at construction. reinit switches on the stored config
     * directly, but uses this field for config lookup, flags and the native map.
     */
    var playGameStyle: PlayGameStyle =
        GameConfigManager.gameUserConfig?.gameStyle ?: PlayGameStyle.ddz3
    var isDouPao510k = false
    var isGanDenYan = false
    var ddz_pdk_qualified: MutableMap<String, Boolean> = mutableMapOf()
    var readyToPlay = false
    var needCheckCards = false
    /**
     * checkVip sets this back to need.
     */
    var doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.need
    var newShowCount = 0
    var freeTrumps = 0
    var lastBgCardStore: MutableMap<Int, Int> = mutableMapOf()
    /**
     * Counters compared against a threshold in refreshCardBar. -1 marks that a reinit was just
     * triggered, which skips the check on the next frame before both are zeroed again.
     */
    var lastSuitTotolNumber = 0
    var lastNumbTotolNumber = 0

    var guandanNeedCheckBgCards = false
    var guandanStores: MutableList<RecogeCard> = mutableListOf()

    /**
     * Read once at construction; when true, every incoming frame is appended to logs.
     */
    var logShow = MMKV.defaultMMKV().decodeBool("logShow", false)
    var logs = mutableListOf<JiexiData>()


    var flipCard = false
    var leaveCardsMap = mutableMapOf<Int, Int>()
    var leaveGroups: List<CardsRect> = emptyList()
    var leaveFrame = RectF()
    var currentIsBlack = false
    /**
     * Frames kept for error reports; clearErrorCollectionData empties it.
     */
    val errorCollectionData = mutableListOf<JiexiData>()
    private val MAX_ERROR_COLLECTION_SIZE = 30

    /**
     * Both c1 and c10 map to card10. xing appears in both tables, as a spade suit and as the laizi
     * rank, and type1 and type11 both map to huapai.
     */
    init {
        numberMap[RecogeType.cA] = Card.CardNumber.cardA
        numberMap[RecogeType.c2] = Card.CardNumber.card2
        numberMap[RecogeType.c3] = Card.CardNumber.card3
        numberMap[RecogeType.c4] = Card.CardNumber.card4
        numberMap[RecogeType.c5] = Card.CardNumber.card5
        numberMap[RecogeType.c6] = Card.CardNumber.card6
        numberMap[RecogeType.c7] = Card.CardNumber.card7
        numberMap[RecogeType.c8] = Card.CardNumber.card8
        numberMap[RecogeType.c9] = Card.CardNumber.card9
        numberMap[RecogeType.c1] = Card.CardNumber.card10
        numberMap[RecogeType.cj] = Card.CardNumber.cardJ
        numberMap[RecogeType.cq] = Card.CardNumber.cardQ
        numberMap[RecogeType.ck] = Card.CardNumber.cardK

        suitMap[RecogeType.cfp] = Card.CardSuit.fangpian
        suitMap[RecogeType.cmh] = Card.CardSuit.meihua
        suitMap[RecogeType.chot] = Card.CardSuit.hongtao
        suitMap[RecogeType.chet] = Card.CardSuit.heitao
        suitMap[RecogeType.xing] = Card.CardSuit.heitao

        numberMap[RecogeType.c10] = Card.CardNumber.card10
        numberMap[RecogeType.xing] = Card.CardNumber.cardLaizi
        numberMap[RecogeType.type1] = Card.CardNumber.cardHuapai
        numberMap[RecogeType.type11] = Card.CardNumber.cardHuapai
    }

    /**
     * Runs under the instance monitor. Once logs holds RECOGNIZE_LOG_LIMIT or more entries, the
     * last RECOGNIZE_LOG_TRIM_COUNT entries are removed (all entries if there are fewer) before
     * the new frame is appended.
     */
    @Synchronized
    private fun appendLog(data: JiexiData) {
        var shouldClear = false
        if (logs.size >= RECOGNIZE_LOG_LIMIT) {
            shouldClear = true
        }

        if (shouldClear) {
            var startcont = logs.size - RECOGNIZE_LOG_TRIM_COUNT  // 从最新的开始，向前退40个
            if (startcont < 0) {
                startcont = 0
            }
            logs.subList(startcont, logs.size).clear()
        }

        logs.add(data)
    }

    @Synchronized
    fun logCount(): Int {
        return logs.size
    }

    @Synchronized
    fun clearLogs() {
        logs.clear()
    }

    @Synchronized
    fun clearErrorCollectionData() {
        errorCollectionData.clear()
    }

    /**
     * Per-frame entry point that holds the instance monitor for the whole pass. It first drops the
     * alpha features if the membership lapsed, posts changes of the isBlack flag, and optionally
     * logs the frame. It then either triggers a reinit or runs the parsing chain, where each later
     * step runs only if the earlier one returned true.
     */
    @Synchronized
    fun refreshCardBar(info: JiexiData) {
        reconcileAlphaSvipEntitlement()
        alphaLimit++
        val previousIsBlack = currentIsBlack
        currentIsBlack = info.isBlack
        // Posts only on a change, so the blackRemindState bus sees each transition once.
        if (previousIsBlack != currentIsBlack) {
            FlowBusX.instance.with<Boolean>("blackRemindState").postValue(currentIsBlack)
        }
        if (logShow) {
            appendLog(info)
        }
        // Nothing is parsed until reinit has set up the person areas.
        if (personAreas.isEmpty()) {
            return
        }
        // Only frames with more than five cards can trigger an automatic reinit.
        if ((info.cards?.size ?: 0) > 5) {
            val lastSelfStore = personAreas.lastOrNull()?.selfStores?.lastOrNull()
            if (lastSelfStore == null && lastSuitTotolNumber != -1) {
                // 自己区域没有手牌且已连续识别到足够多的牌时重新初始化
                val threshold = maxOf((personAreas.lastOrNull()?.maxCards ?: 15) - 3, 15)
                if (lastSuitTotolNumber >= threshold && lastNumbTotolNumber >= threshold) {
                    // -1 keeps the next frame from triggering again before these counters are
                    // zeroed below.
                    lastSuitTotolNumber = -1
                    lastNumbTotolNumber = -1
                    reinit(false)
                    return
                }
            }
        }
        lastSuitTotolNumber = 0
        lastNumbTotolNumber = 0
        caches.newSample()
        screenSize = SizeF(info.w, info.h)
        // While the config is not yet real, each area's logic receives the frame size and its
        // location, Judgment is refreshed, and the config is converted with changeIsreal for this
        // size.
        if (!currentConfig.isreal) {
            for (area in personAreas) {
                area.logic.screenSize = screenSize
                area.logic.loction = area.location
            }
            Judgment.share.refresh(screenSize)
            currentConfig = currentConfig.changeIsreal(screenSize)
        }
        if (parsing1(info.cards)) {
            parsing2()
            if (parsing3()) {
                parsing4()
            }
        }
    }

    /**
     * Removes played groups whose size is listed in pokerConfigs.prevent unless isTureFormat2
     * accepts them; groups of any other size always pass. For each checked group it tallies rank
     * counts, suit counts (cards without a suit are skipped) and the rank list. Example: if
     * prevent holds 5, a 3-card group passes untouched, while a 5-card group must satisfy
     * isTureFormat2.
     */
    fun filterChupai2(chupais: List<CardsRect>): List<CardsRect> {
        if (pokerConfigs.prevent.isEmpty()) {
            return chupais
        }
        return chupais.filter { rect ->
            if (!pokerConfigs.prevent.contains(rect.cards.size)) {
                return@filter true
            }
            val numberCounts = mutableMapOf<Int, Int>()
            val suitCounts = mutableMapOf<Int, Int>()
            val numbers = mutableListOf<Int>()
            for (card in rect.cards) {
                numberCounts[card.number.rawValue] = (numberCounts[card.number.rawValue] ?: 0) + 1
                card.suit?.let { suit ->
                    suitCounts[suit.rawValue] = (suitCounts[suit.rawValue] ?: 0) + 1
                }
                numbers.add(card.number.rawValue)
            }
            pokerConfigs.isTureFormat2(rect.cards, numberCounts, suitCounts, numbers)
        }
    }

    /**
     * Screens played groups by position. With three areas it keeps only groups whose top is below
     * alphaTop; when alphaDou is on, it passes the excluded groups of two or more cards to
     * alphaDouThree.checkTrumps. Otherwise a group is kept when its top is below minTop or its
     * center lies strictly between minCenterX and maxCenterX, so small groups near the top corners
     * are dropped.
     */
    fun filterChupais(chupais: List<CardsRect>): List<CardsRect> {
        if (personAreas.size == 3) {
            val list = mutableListOf<CardsRect>()
            for (rect in chupais) {
                if (rect.frame.top > alphaTop) {
                    list.add(rect)
                    continue
                }
                if (alphaDou && rect.cards.size >= 2) {
                    alphaDouThree.checkTrumps(rect.cards)
                }
            }
            return list
        }
        // For a 1920x1080 frame: minTop = min(56.16, 70) = 56.16, minCenterX = min(211.2, 150) =
        // 150, maxCenterX = min(1708.8, 1770) = 1708.8.
        val minTop = minOf(screenSize.height * 0.052f, 70f)
        val minCenterX = minOf(screenSize.width * 0.11f, 150f)
        val maxCenterX = minOf(screenSize.width * 0.89f, screenSize.width - 150f)
        return chupais.filter { rect ->
            rect.frame.top > minTop ||
                (rect.frame.centerX() > minCenterX && rect.frame.centerX() < maxCenterX)
        }
    }

    /**
     * Rebuilds the whole session for the current style under the instance monitor. Alpha state and
     * caches are reset first and the style setup runs next. The layout config is then chosen and
     * adjusted for device size, custom areas and ming mode. Finally flags are derived, the config
     * map goes to native code, and the UI is republished. With needMakerConfig false, as in the
     * automatic reinit from refreshCardBar, TM keeps its data.
     */
    @Synchronized
    fun reinit(needMakerConfig: Boolean = true) {
        // Keeps the previous gameConfigs when none are returned.
        ConfigUtils.getGameConfigs()?.let { gameConfigs = it }
        // Lock order here is instance monitor, then alphaStateLock; a full clear also drops the
        // manager caches.
        synchronized(alphaStateLock) {
            lastCardKeyValue = ""
            clearAlphaStateLocked(clearCache = true)
        }
        shouPaiType = ShouPaiType.none
        caches.clear()
        clearAll()
        // Frame size used until refreshCardBar receives a frame, which overwrites it.
        screenSize = SizeF(1920F, 1080F)
        needCheckCards = true
        // Switches on the stored user style; for ddz2, a missing rule type falls back to a fixed
        // rule name. The styles from pcdd_4_1 on, and any other style through config_free, switch
        // needCheckCards off again.
        when (GameConfigManager.gameUserConfig?.gameStyle) {
            PlayGameStyle.ddz2 -> {
                ddz_2(GameConfigManager.gameUserConfig?.selectedRuleType ?: "默认玩法")
            }
            PlayGameStyle.ddz3 -> {
                ddz_3()
            }
            PlayGameStyle.ddz3_rmv_345 -> {
                ddz_3_remove_345()
            }
            PlayGameStyle.ddz3_Add_6W -> {
                ddz_3_add_6w()
            }
            PlayGameStyle.ddz3_linfen -> {
                ddz_3_linfen()
            }
            PlayGameStyle.ddz4 -> {
                ddz_4()
            }
            PlayGameStyle.pdk_2 -> {
                pdk_2()
            }
            PlayGameStyle.pdk_2_15 -> {
                pdk_2_15()
            }
            PlayGameStyle.pdk_13 -> {
                pdk_4()
            }
            PlayGameStyle.pdk_15 -> {
                pdk_3_15()
            }
            PlayGameStyle.pdk_16 -> {
                pdk_3_16()
            }
            PlayGameStyle.p510k_3_1 -> {
                p510k_3()
            }
            PlayGameStyle.p510k_4_1 -> {
                p510k_4_1()
            }
            PlayGameStyle.p510k_4_2 -> {
                p510k_4_2()
            }
            PlayGameStyle.pcdd_4_1 -> {
                chudadi_4_1()
                needCheckCards = false
            }
            PlayGameStyle.guandan -> {
                guandan_4()
                needCheckCards = false
            }
            PlayGameStyle.skou_4_2 -> {
                shuangkou_4_2()
                needCheckCards = false
            }
            PlayGameStyle.hongshi -> {
                a3()
                needCheckCards = false
            }
            PlayGameStyle.dagong -> {
                dagong_4_2()
                needCheckCards = false
            }
            PlayGameStyle.wakeng -> {
                wakeng_3()
                needCheckCards = false
            }
            else -> {
                config_free()
                needCheckCards = false
            }
        }

        // Sorted by PokerOrderConfig once the style setup has run.
        displays = PokerOrderConfig.sortDisplays(displays)

        // Live counts start each session as a copy of the preset deck counts.
        resultsCards.clear()
        resultsCards.putAll(presetResultsCards)

        val defaultConfig = GameConfigIphone.defaultConfigIphone(this.playGameStyle, personAreas.size)  //使用默认配置
        var platfromName =
            GameConfigManager.gameUserConfig?.platformName ?: "xxxxxx"   //获取游戏平台名称/昵称

        // Spaces are stripped, and a one-character name is replaced by the fallback name.
        platfromName = platfromName.replace(" ", "")
        if (platfromName.length == 1) {
            platfromName = "xxxxxx"
        }
        // 提取平台名称中的汉字，过滤掉符号
        var platformChars = platfromName.extractChinese()
        // With fewer than two Chinese characters, a fixed set of three symbol characters and the
        // fallback name are used for matching instead.
        if (platformChars.characters.size < 2) {
            val customPlatfromName = "xxxxxx"
            val para1 = "&"
            val para2 = "#"
            val para3 = "*"
            val customCharacters = listOf(para1, para2, para3)
            val customFullText = "zy${para3}${para1}${para2}"
            platformChars = ChineseResult(
                characters = customCharacters,
                fullText = customFullText
            )
            platfromName = customPlatfromName
        }

        // First pass: a config of the same style matches when every Chinese character of the side
        // with fewer characters appears in the other side. Example: platform characters A, B, C
        // and config characters A, C match; config characters B, D do not.
        var findByName: GameConfig? = null
        for (gc in gameConfigs) {
            if (gc.type != playGameStyle.rawValue) {
                continue
            }
            val configChars = gc.name.extractChinese()

            // 汉字较少的一方，其汉字需全部出现在另一方中
            val matched = if (platformChars.characters.size >= configChars.characters.size) {
                configChars.characters.all { char -> char in platformChars.characters }
            } else {
                platformChars.characters.all { char -> char in configChars.characters }
            }

            if (matched) {
                findByName = gc
                break
            }
        }
        // Second pass, used only when the first finds nothing: the full texts are compared with
        // isRelate.
        if (findByName == null) {
            findByName = gameConfigs.find { gc ->
                gc.type == playGameStyle.rawValue &&
                        platformChars.fullText.isRelate(gc.name.extractChinese().fullText)
            }
        }

        // A matched config keeps its own hand-line left edge but takes top, width and height from
        // the default. Example: a found left edge of 100 with a default hand line of (0, 800,
        // 1920, 1000) gives (100, 800, 2020, 1000).
        if (findByName != null) {
            currentConfig = findByName.copy(
                shouPaiLine = RectF(
                    findByName.shouPaiLine.left,
                    defaultConfig.shouPaiLine.top, //强制使用默认的手牌范围
                    findByName.shouPaiLine.left + defaultConfig.shouPaiLine.width(),
                    defaultConfig.shouPaiLine.top + defaultConfig.shouPaiLine.height()
                )
            )
            isFromConfig = true
        } else {
            currentConfig = defaultConfig
            isFromConfig = false
        }

        // Devices whose smallest width is at least 600 dp, and configs with an all-zero bottom
        // rect, fall back to all default area rects.
        val dpiUpdate = Resources.getSystem().configuration
        val smallestScreenWidthDp = dpiUpdate.smallestScreenWidthDp
        val isIPad = smallestScreenWidthDp >= 600

        if ((currentConfig.bottom.left == 0F && currentConfig.bottom.top == 0F && currentConfig.bottom.right == 0F && currentConfig.bottom.bottom == 0F) || isIPad) {
            currentConfig.bottom = defaultConfig.bottom
            currentConfig.top = defaultConfig.top
            currentConfig.left = defaultConfig.left
            currentConfig.right = defaultConfig.right
            currentConfig.shouPaiLine = defaultConfig.shouPaiLine
            currentConfig.mingPaiLine = defaultConfig.mingPaiLine
        }

        // Ming mode is read from storage only for four areas and styles that allow it; a read
        // error leaves it off.
        mingCard = false
        if (personAreas.size == 4 && playGameStyle.mingCardAble) {
            var mingCardBool = false
            try {
                mingCardBool = MMKV.defaultMMKV().decodeBool("mingCard", false)
            } catch (_: Exception) {
            }
            mingCard = mingCardBool
        }
        // Example: 54 preset cards over 3 areas gives 54 / 3 - 3 = 15, using integer division.
        if (personAreas.isNotEmpty()) {
            allCardSums = presetResultsCards.values.sum()
            averageCards = (allCardSums / personAreas.size) - 3
        }


        // A stored custom area set replaces the four side rects only when it is enabled and its
        // player count equals the area count. In that case the ming line is emptied and the hand
        // line's left edge is set to -1.
        var useCustomArea = false
        try {
            useCustomArea = MMKV.defaultMMKV().decodeBool("CustomAreaEnabled", false)
        } catch (_: Exception) {
        }
        if (useCustomArea) {
            val customAreaConfig = CustomAreaConfigManager.selectedConfig()
            if (customAreaConfig != null) {
                if (customAreaConfig.abled && customAreaConfig.playerCount == personAreas.size) {
                    currentConfig.top = customAreaConfig.top.toRectF()
                    currentConfig.right = customAreaConfig.right.toRectF()
                    currentConfig.left = customAreaConfig.left.toRectF()
                    currentConfig.bottom = customAreaConfig.bottom.toRectF()
                    currentConfig.mingPaiLine = RectF()
                    currentConfig.shouPaiLine = RectF(
                        -1F,
                        currentConfig.shouPaiLine.top,
                        currentConfig.shouPaiLine.right,
                        currentConfig.shouPaiLine.bottom
                    )
                }
            }

        }
        // In ming mode the top area is stretched up to y = 0 while its bottom stays; for example
        // (100, 200, 500, 300) becomes (100, 0, 500, 300).
        if (mingCard) {
            currentConfig.top = RectF(
                currentConfig.top.left,
                0F,
                currentConfig.top.right,
                currentConfig.top.top + currentConfig.top.height()
            )
        }
        // map is used only for its side effect on each area.
        personAreas.map {
            it.kingchange = currentConfig.kingchange == 1
        }
        // The dagong style, or a platform name containing either literal, forces prevent sizes 4
        // to 10 into the config before setNewPrevent below.
        if (this.playGameStyle == PlayGameStyle.dagong || platfromName.contains("打拱") || platfromName.contains(
                "打供"
            )
        ) {
            currentConfig.prevent = "4-5-6-7-8-9-10"
        }

        spanSize = SizeF(150f, 120f)

        isDouPao510k = playGameStyle.isDdz() || playGameStyle.isPdk()

        isGanDenYan = playGameStyle.isGDY()
        // Each alpha flag needs an active SVIP, its stored preference, the matching style (ddz3
        // for Dou, pdk_16 for Pao) and visible self cards; storage errors count as off.
        val shouldShowAlphaSelfCard = isSelfCardVisibleForAlpha()
        val hasAlphaEntitlement = MembershipManager.hasActiveSvip()
        val alphaDouPreference = runCatching {
            MMKV.defaultMMKV().decodeBool("alphaDou", false)
        }.getOrDefault(false)
        val alphaPaoPreference = runCatching {
            MMKV.defaultMMKV().decodeBool("alphaPao", false)
        }.getOrDefault(false)
        synchronized(alphaStateLock) {
            alphaDou = hasAlphaEntitlement &&
                alphaDouPreference &&
                playGameStyle == PlayGameStyle.ddz3 &&
                shouldShowAlphaSelfCard
            alphaPao = hasAlphaEntitlement &&
                alphaPaoPreference &&
                playGameStyle == PlayGameStyle.pdk_16 &&
                shouldShowAlphaSelfCard
        }

        pokerConfigs.setNewPrevent(currentConfig.prevent)
        Judgment.share.colorOffset = currentConfig.colorOffset == 1

        // 初始化翻牌功能开关
        try {
            flipCard = MMKV.defaultMMKV().decodeBool("flip_card_enabled", false)
        } catch (_: Exception) {
            flipCard = false
        }

        freeTrumps = 0
        // Free trumps apply only in the free style with the trump option turned on; otherwise they
        // stay 0.
        if (playGameStyle == PlayGameStyle.free && GameConfigManager.gameUserConfig?.freeTrumpCardOpen == true) {
            freeTrumps = GameConfigManager.gameUserConfig?.freeTrumpCard ?: 0
        }

        // For guandan, the guandan hand mode is chosen unless the platform name contains one
        // specific literal.
        if (playGameStyle == PlayGameStyle.guandan) {
            val platfromNameG = GameConfigManager.gameUserConfig?.platformName ?: ""
            if (!platfromNameG.contains("边锋")) {
                shouPaiType = ShouPaiType.guandan
            } else {
                shouPaiType = ShouPaiType.none
            }
        }

        // PersonAreaCache is always refreshed; TM is cleared only when needMakerConfig is true.
        PersonAreaCache.share.refresh()
        if (needMakerConfig) {
            TM.shared.clear()
        }
        // Native limits are reset before the new config map is sent.
        NativeBridge.setMaxH("200+200")
        NativeBridge.setMinH("0")
        NativeBridge.setShouPaiMaxY("0")
        NativeBridge.setGameEnd("1")
        // String map for native code. Extra keys: p is the area count, moreCard is true above 65
        // total cards, selfMoreCard is true when the own area allows 23 or more cards, and king is
        // true when the deck has a big joker.
        val configInfoValue = currentConfig.recordConfigInfo()
        val configInfoMap = configInfoValue.mapValues { it.value.toString() }.toMutableMap()
        configInfoMap["p"] = personAreas.size.toString()
        configInfoMap["grays"] = currentConfig.graysets.toString()
        configInfoMap["moreCard"] = (allCardSums > 65).toString()
        configInfoMap["selfMoreCard"] =
            ((personAreas.lastOrNull()?.maxCards ?: 0) >= 23).toString()
        configInfoMap["king"] =
            (presetResultsCards[Card.CardNumber.cardKingBig] != null).toString()
        val jsonPath =
            File(CardRecorderApplication.mApplication.filesDir, "hl.json").absolutePath
        configInfoMap["jsonPath"] = jsonPath
        configInfoMap["playGameType"] = this.playGameStyle.rawValue.toString()

        // specialGame is derived from the trimmed platform name and passed on as a string.
        this.specialGame =
            GameConfigManager.specialGameValue(GameConfigManager.gameUserConfig?.platformName?.trim()
                ?: "")

        configInfoMap["specialGame"] = this.specialGame.toString()
        val keyTag = "tag"
        // A tag read error counts as an empty tag.
        val tagValue = try {
            MMKV.defaultMMKV().decodeString(keyTag, "") ?: ""
        } catch (_: Exception) {
            ""
        }
        val currentTag = tagValue.trim()

        // 仅当 tag 为 "J" 或 "JA" 且为斗地主三人时返回 "1"
        val makerCheckBlackValue = when (currentTag) {
            "J", "JA" -> {
                when(playGameStyle){
                    PlayGameStyle.ddz3->{
                        "1"
                    }
                    else ->{
                        "0"
                    }
                }

            }
            else -> {
                // 其他所有情况返回 "0"
                "0"
            }
        }
        configInfoMap["makerCheckBlack"] = makerCheckBlackValue

        // The computed m is saved before ming mode or alphaDou overrides it with 0.0.
        alphaNativeOriginalM = configInfoMap["m"]
        if (mingCard || alphaDou) {
            configInfoMap["m"] = "0.0"
        }
        // Stored before the native call so syncAlphaNativeConfig can rebuild from it later; native
        // failures are swallowed.
        lastRecordConfigInfo = configInfoMap.toMap()
        try {
            NativeBridge.config(configInfoMap)
            NativeBridge.setMakerCheckBlack(makerCheckBlackValue)
        } catch (_: Throwable) {
        }
        // The API key check and the UI republish come last, so the UI shows the new tables.
        AlphaApiKeyManager.checkApiKey()
        publishUiData()
    }

    /**
     * Resets per-round checks: alpha state is cleared but manager caches are kept, the ddz4
     * background-card check is re-armed, and for guandan the check is enabled both natively and on
     * the nativeConfigUpdate bus. It then vibrates for 50 ms unless noVibration is stored; any
     * vibration error is ignored.
     */
    fun checkVip() {
        clearAlphaState(clearCache = false)
        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.need
        if (playGameStyle == PlayGameStyle.guandan) {
            guandanNeedCheckBgCards = true
            NativeBridge.setGuandanCheck("1")
            FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate").postValue(
                NativeConfigUpdate("setGuandanCheck", "1")
            )
        }
        val noVibration =
            try {
                MMKV.defaultMMKV().decodeBool("noVibration", false)
            } catch (_: java.lang.Exception) {
                false
            }
        if (!noVibration) {
            try {
                // API 31 and later get the default vibrator from VibratorManager, while older
                // levels use the deprecated service. VibrationEffect needs API 26.
                val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    (CardRecorderApplication.mApplication.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    CardRecorderApplication.mApplication.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val vibe = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                    vibrator.vibrate(vibe)
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(50)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Not synchronized itself; reinit calls it under the instance monitor.
     */
    fun clearAll() {
        GDYCoder.shared.clear()
        this.readyToPlay = false
        for (obj in personAreas) {
            obj.clearAll()
        }
    }

    /**
     * Records a new card-state key under alphaStateLock and returns whether it differed. On a
     * change, any held hint is dropped and pending Dou and Pao requests are cancelled, because
     * they belong to the previous state. An equal key leaves everything as is.
     */
    internal fun commitCardStateKey(newKey: String): Boolean = synchronized(alphaStateLock) {
        val changed = lastCardKeyValue != newKey
        if (changed) {
            alphaHint = null
            alphaDouManager.cancel()
            alphaPaoManager.cancel()
        }
        lastCardKeyValue = newKey
        changed
    }

    private fun clearAlphaState(clearCache: Boolean) = synchronized(alphaStateLock) {
        clearAlphaStateLocked(clearCache)
    }

    /**
     * The caller must hold alphaStateLock. clearCache true (reinit, lapsed membership) clears the
     * managers, while false only cancels their pending work. Either way, the revision bump
     * invalidates earlier grouping cache keys.
     */
    private fun clearAlphaStateLocked(clearCache: Boolean) {
        alphaHint = null
        alphaDouFirstCardCheck = false
        alphaTop = 1.0f
        alphaDouThree.clear()
        alphaRecognitionRevision.incrementAndGet()
        if (clearCache) {
            alphaDouManager.clear()
            alphaPaoManager.clear()
        } else {
            alphaDouManager.cancel()
            alphaPaoManager.cancel()
        }
    }

    /**
     * Self cards count as visible unless hideSelfCard is stored; a read error counts as visible.
     */
    private fun isSelfCardVisibleForAlpha(): Boolean = !runCatching {
        MMKV.defaultMMKV().decodeBool("hideSelfCard", false)
    }.getOrDefault(false)

    /**
     * Checks the membership only while some alpha feature or hint is active, and disables them if
     * the SVIP has lapsed.
     */
    private fun reconcileAlphaSvipEntitlement() {
        val hasAlpha = synchronized(alphaStateLock) {
            alphaDou || alphaPao || alphaHint != null
        }
        if (hasAlpha && !MembershipManager.hasActiveSvip()) {
            disableAlphaForInactiveSvip()
        }
    }

    /**
     * Turns both features off and fully clears alpha state under the lock. Outside the lock it
     * re-sends the native config only if alphaDou had been on, since only that affects m. It
     * republishes the UI only if anything had been active.
     */
    private fun disableAlphaForInactiveSvip() {
        val changed = synchronized(alphaStateLock) {
            val hadAlpha = alphaDou
            val changed = alphaDou || alphaPao || alphaHint != null
            if (changed) {
                alphaDou = false
                alphaPao = false
                lastCardKeyValue = ""
                clearAlphaStateLocked(clearCache = true)
            }
            val nativeConfigChanged = hadAlpha
            changed to nativeConfigChanged
        }
        if (changed.second) {
            syncAlphaNativeConfig()
        }
        if (changed.first) {
            publishUiData()
        }
    }

    /**
     * Ignored after release.
     */
    fun updateSelfCardVisibility(hidden: Boolean) {
        if (released) return
        updateSelfCardVisibilityLocked(hidden)
    }

    /**
     * Recomputes both flags, with hidden forcing them off. A change in either flag resets the key
     * and cancels pending hints, and native m is synced only when alphaDou changed. The UI is
     * republished on every call that holds SVIP.
     */
    private fun updateSelfCardVisibilityLocked(hidden: Boolean) {
        val hasEntitlement = MembershipManager.hasActiveSvip()
        if (!hasEntitlement) {
            disableAlphaForInactiveSvip()
            return
        }
        val alphaDouPreference = runCatching {
            MMKV.defaultMMKV().decodeBool("alphaDou", false)
        }.getOrDefault(false)
        val alphaPaoPreference = runCatching {
            MMKV.defaultMMKV().decodeBool("alphaPao", false)
        }.getOrDefault(false)
        val changed = synchronized(alphaStateLock) {
            val hadAlpha = alphaDou || alphaPao
            val hadAlphaDou = alphaDou
            alphaDou = hasEntitlement &&
                !hidden &&
                alphaDouPreference &&
                playGameStyle == PlayGameStyle.ddz3
            alphaPao = hasEntitlement &&
                !hidden &&
                alphaPaoPreference &&
                playGameStyle == PlayGameStyle.pdk_16
            val hasAlpha = alphaDou || alphaPao
            if (hadAlpha != hasAlpha || hadAlphaDou != alphaDou) {
                lastCardKeyValue = ""
                clearAlphaStateLocked(clearCache = false)
            }
            hadAlphaDou != alphaDou
        }
        if (changed) {
            syncAlphaNativeConfig()
        }
        publishUiData()
    }

    /**
     * Rebuilds the last native map with m = 0.0 while ming mode or alphaDou is on, and otherwise
     * with the value saved by reinit, falling back to the map's own value. Returns without acting
     * before the first reinit; native errors are ignored.
     */
    private fun syncAlphaNativeConfig() {
        val updated = synchronized(alphaStateLock) {
            val current = lastRecordConfigInfo ?: return
            val updated = current.toMutableMap()
            updated["m"] = if (mingCard || alphaDou) {
                "0.0"
            } else {
                alphaNativeOriginalM ?: updated["m"].orEmpty()
            }
            updated.toMap().also { lastRecordConfigInfo = it }
        }
        runCatching { NativeBridge.config(updated) }
    }

    /**
     * Cache key for recognition groupings built from the source tag (true is hand, false is
     * played, null is assembly), the current revision and alphaDou. Toggling Dou or moving
     * alphaTop therefore yields new keys.
     */
    internal fun recognitionGroupingCacheKey(
        rawKey: String,
        isShouPai: Boolean? = null,
    ): String {
        val area = when (isShouPai) {
            true -> "hand"
            false -> "played"
            null -> "assembly"
        }
        return buildRecognitionGroupingCacheKey(
            revision = alphaRecognitionRevision.get(),
            alphaDou = alphaDou,
            source = area,
            rawKey = rawKey,
        )
    }

    /**
     * Builds UiData under alphaStateLock from copies of the displays, counts and area snapshots.
     * The hint is attached only with an active SVIP and a state key equal to lastCardKeyValue. The
     * snapshot is stored with its key for late hints, and posting happens outside the lock.
     */
    internal fun publishUiData() {
        if (released) return
        val hasEntitlement = MembershipManager.hasActiveSvip()
        lateinit var data: UiData
        synchronized(alphaStateLock) {
            val hint = alphaHint?.takeIf {
                hasEntitlement && it.stateKey == lastCardKeyValue
            }
            data = UiData(
                cards = displays.toList(),
                counts = resultsCards.toMap(),
                personAreas = personAreas.map { area -> area.toUiSnapshot() },
                isBlack = currentIsBlack,
                aiHint = hint,
            )
            latestUiSnapshot = PublishedUiSnapshot(lastCardKeyValue, data)
        }
        FlowBusX.instance.with<UiData>("uiData").postValue(data)
    }

    internal fun requestAlphaHint() {
        if (released) return
        requestAlphaHintLocked()
    }

    /**
     * Captures the current state, plus the landlord cards for Dou only, and passes it to the Dou
     * manager, or to the Pao manager when only Pao is on. The receiver ignores null hints,
     * re-checks the membership, and applies a hint only if the captured feature is still on and
     * the state key is unchanged. It then copies the segment list, patches the latest snapshot
     * when its key matches, and posts that snapshot outside the lock.
     */
    private fun requestAlphaHintLocked() {
        if (!MembershipManager.hasActiveSvip()) {
            disableAlphaForInactiveSvip()
            return
        }
        synchronized(alphaStateLock) {
            val captureDou = alphaDou
            val capturePao = alphaPao
            if (!captureDou && !capturePao) return
            val snapshot = AlphaGameSnapshot.capture(
                stateKey = lastCardKeyValue,
                personAreas = personAreas,
                landlordCards = if (captureDou) alphaDouThree.snapshot() else emptyList(),
            )
            val hintReceiver: (AlphaHint?) -> Unit = { hint ->
                if (hint != null) {
                    if (!MembershipManager.hasActiveSvip()) {
                        disableAlphaForInactiveSvip()
                    } else {
                        var publishedData: UiData? = null
                        synchronized(alphaStateLock) {
                            val currentDouPreference = if (captureDou) alphaDou else alphaPao
                            if (currentDouPreference &&
                                hint.stateKey == lastCardKeyValue
                            ) {
                                val retainedHint = hint.copy(segments = hint.segments.toList())
                                alphaHint = retainedHint
                                latestUiSnapshot?.takeIf { it.stateKey == hint.stateKey }
                                    ?.data
                                    ?.copy(aiHint = retainedHint)
                                    ?.let { data ->
                                        latestUiSnapshot = PublishedUiSnapshot(hint.stateKey, data)
                                        publishedData = data
                                    }
                            }
                        }
                        publishedData?.let {
                            FlowBusX.instance.with<UiData>("uiData").postValue(it)
                        }
                    }
                }
            }
            if (captureDou) {
                alphaDouManager.update(snapshot, hintReceiver)
            } else if (capturePao) {
                alphaPaoManager.update(snapshot, hintReceiver)
            }
        }
    }

    /**
     * Later calls return at once. Closes both managers and drops alpha and snapshot state; publish
     * and update calls return early afterwards.
     */
    fun release() {
        if (released) return
        released = true
        synchronized(alphaStateLock) {
            alphaDou = false
            alphaPao = false
            alphaDouManager.close()
            alphaPaoManager.close()
            alphaDouThree.clear()
            alphaHint = null
            latestUiSnapshot = null
        }
    }

    /**
     * Set by reinit from the preset deck as cards per area minus 3.
     */
    var averageCards = 0
    var isShouDongRefresh = false
    var isShouDongRefreshRo = false

    /**
     * Manual re-parse on a background coroutine. The entitlement is checked, then the areas are
     * cleared and parsing3(true) runs under the instance monitor. parsing4 then runs on the main
     * thread under the monitor again, and isShouDongRefreshRo is true only while that call runs.
     */
    fun roRefresh() {
        GlobalScope.launch(Dispatchers.Default) {
            reconcileAlphaSvipEntitlement()
            synchronized(this@RecognizeManager) {
                personAreas.forEach { it.clearAll() }
                parsing3(true)
            }
            withContext(Dispatchers.Main) {
                isShouDongRefreshRo = true
                synchronized(this@RecognizeManager) { parsing4() }
                isShouDongRefreshRo = false
            }
        }
    }

    fun updateAlphaFeature(preferenceKey: String, enabled: Boolean) {
        if (released) return
        updateAlphaFeatureLocked(preferenceKey, enabled)
    }

    /**
     * Applies one toggle; an unknown key returns without any change. A change in the feature set
     * resets the key and cancels pending hints. The UI is republished only when all features ended
     * up off, and native m is synced when alphaDou flipped.
     */
    private fun updateAlphaFeatureLocked(preferenceKey: String, enabled: Boolean) {
        val hasEntitlement = MembershipManager.hasActiveSvip()
        if (!hasEntitlement) {
            disableAlphaForInactiveSvip()
            return
        }
        val shouldShowAlphaSelfCard = isSelfCardVisibleForAlpha()
        var changed = false
        var nativeChanged = false
        synchronized(alphaStateLock) {
            val hadAlphaDou = alphaDou
            val hadAlpha = alphaDou || alphaPao
            when (preferenceKey) {
                "alphaDou" -> alphaDou = hasEntitlement && enabled && shouldShowAlphaSelfCard && playGameStyle == PlayGameStyle.ddz3
                "alphaPao" -> alphaPao = hasEntitlement && enabled && shouldShowAlphaSelfCard && playGameStyle == PlayGameStyle.pdk_16
                else -> return
            }
            val hasAlpha = alphaDou || alphaPao
            if (hadAlpha != hasAlpha || hadAlphaDou != alphaDou) {
                lastCardKeyValue = ""
                clearAlphaStateLocked(clearCache = false)
                // 仅在功能全部关闭时立即刷新界面
                changed = !hasAlpha
            }
            nativeChanged = hadAlphaDou != alphaDou
        }
        if (nativeChanged) {
            syncAlphaNativeConfig()
        }
        if (changed) {
            publishUiData()
        }
    }

    /**
     * Runs without a lock. Equal values are ignored, so the revision and the cached groupings
     * change only when the value actually moves.
     */
    internal fun updateAlphaTop(newTop: Float) {
        if (alphaTop == newTop) return
        alphaTop = newTop
        alphaRecognitionRevision.incrementAndGet()
    }

    fun saveLeaveCardsMap() {}

    /**
     * reinit sets this to none or guandan.
     */
    enum class ShouPaiType {
        none,
        nomal,
        guandan
    }

    /**
     * Flattens a person area and its stores into plain maps for error reports.
     */
    private fun personAreaToMap(area: PersonArea): Map<String, Any?> = mapOf(
        "location" to area.location.name,
        "maxCards" to area.maxCards,
        "nowCards" to area.nowCards,
        "rate" to area.rate,
        "jishu" to area.jishu,
        "leftCardText" to area.leftCardText,
        "cardCounts" to area.cardCounts.toList(),
        "stores" to area.stores.map { storeCardInfoToMap(it) },
        "selfStores" to area.selfStores.map { storeCardInfoToMap(it) }
    )

    /**
     * Copies the store's maps with toMap, so the report does not follow later changes.
     */
    private fun storeCardInfoToMap(info: PersonArea.StoreCardInfo): Map<String, Any?> = mapOf(
        "frame" to rectFToMap(info.frame),
        "cards" to info.cards.map { cardToMap(it) },
        "only" to info.only.toMap(),
        "onlyCount" to info.onlyCount,
        "all" to info.all.toMap(),
        "allCount" to info.allCount,
        "allLeft" to info.allLeft.toMap(),
        "recognizeNumber" to info.recognizeNumber,
        "sameNumer" to info.sameNumer,
        "jishu" to info.jishu,
        "keys" to info.keys,
        "newShowCount" to info.newShowCount,
        "needRemoved" to info.needRemoved,
        "intKeys" to info.intKeys
    )

    private fun cardToMap(card: Card): Map<String, Any?> = mapOf(
        "number" to card.number.name,
        "numberRawValue" to card.number.rawValue,
        "suit" to card.suit?.name,
        "suitRawValue" to card.suit?.rawValue,
        "whiteTrailing" to card.whiteTrailing,
        "cardNumberlocal" to rectFToMap(card.cardNumberlocal),
        "cardHuaselocal" to rectFToMap(card.cardHuaselocal),
        "cardlocal" to rectFToMap(card.cardlocal),
        "cardLandF" to rectFToMap(card.cardLandF),
        "cardLandFAll" to rectFToMap(card.cardLandFAll),
        "needCheck" to card.needCheck,
        "efs" to card.efs,
        "isBottomCard" to card.isBottomCard,
        "extra" to card.extra,
        "redValue" to card.redValue,
        "reliable" to card.reliable,
        "ids" to card.ids.toList()
    )

    private fun rectFToMap(rect: RectF): Map<String, Float> = mapOf(
        "left" to rect.left,
        "top" to rect.top,
        "right" to rect.right,
        "bottom" to rect.bottom
    )

    /**
     * A null point stays null.
     */
    private fun pointFToMap(point: PointF?): Map<String, Float>? =
        point?.let { mapOf("x" to it.x, "y" to it.y) }

    private fun sizeFToMap(size: SizeF): Map<String, Float> = mapOf(
        "width" to size.width,
        "height" to size.height
    )

    /**
     * Monitor-held wrapper for the recognizer state map.
     */
    @Synchronized
    fun toErrorCollectionMap(): Map<String, Any?> = toErrorCollectionMapLocked()

    /**
     * Log export under the instance monitor: the log frames, the config, the frame size, TM
     * tracker values and a count summary per area. Each TM rate entry becomes its own one-entry
     * map, keyed by the entry key's string.
     */
    @Synchronized
    fun toLogSnapshot(): Map<String, Any?> {
        val trackerRates = TM.shared.rates.map { entry ->
            mapOf(
                entry.key.toString() to mapOf(
                    "x" to entry.value.x,
                    "y" to entry.value.y
                )
            )
        }
        return mapOf(
            "logsCount" to logs.size,
            "logs" to logs.toList(),
            "currentConfig" to currentConfig.recordConfigInfo(),
            "playGameStyle" to playGameStyle.rawValue,
            "screenSize" to sizeFToMap(screenSize),
            "personAreasCount" to personAreas.size,
            "TM" to mapOf(
                "cardStruct_numberHeight" to TM.shared.cardStruct?.numberHeight,
                "cardStruct_suitHeight" to TM.shared.cardStruct?.suitHeight,
                "nomalCardStruct_numberHeight" to TM.shared.nomalCardStruct.numberHeight,
                "nomalCardStruct_suitHeight" to TM.shared.nomalCardStruct.suitHeight,
                "kingJMax" to TM.shared.kingJMax,
                "chupaiseted" to TM.shared.chupaiseted,
                "chupaiCardsCount" to TM.shared.chupaiCards.size,
                "rates" to trackerRates
            ),
            "personAreas" to personAreas.mapIndexed { i, p ->
                mapOf(
                    "index" to i,
                    "location" to p.location.name,
                    "maxCards" to p.maxCards,
                    "nowCards" to p.nowCards,
                    "selfStoresCount" to p.selfStores.size,
                    "storesCount" to p.stores.size,
                    "selfGroupsCount" to p.selfGroups.size,
                    "groupsCount" to p.groups.size
                )
            },
            "recognize" to toErrorCollectionMapLocked()
        )
    }

    /**
     * The caller must hold the instance monitor; enum keys and values are written by name.
     */
    private fun toErrorCollectionMapLocked(): Map<String, Any?> = mapOf(
        "shouPaiType" to shouPaiType.name,
        "isFromConfig" to isFromConfig,
        "leftRightPersonH" to mapOf(
            "first" to pointFToMap(leftRightPersonH.first),
            "second" to leftRightPersonH.second.map { pointFToMap(it) }
        ),
        "numberMap" to numberMap.mapKeys { it.key.name }.mapValues { it.value.name },
        "suitMap" to suitMap.mapKeys { it.key.name }.mapValues { it.value.name },
        "presetResultsCards" to presetResultsCards.mapKeys { it.key.name },
        "resultsCards" to resultsCards.mapKeys { it.key.name },
        "displays" to displays.map { it.name },
        "substrate" to substrate.toList(),
        "oldNames" to oldNames.toList(),
        "screenSize" to sizeFToMap(screenSize),
        "lastCardKeyValue" to lastCardKeyValue,
        "addVibration" to addVibration,
        "showSelfCards" to showSelfCards,
        "showLeftCardCount" to showLeftCardCount,
        "showTotolCardCount" to showTotolCardCount,
        "allCardSums" to allCardSums,
        "sendLastHeight" to 0.0,
        "spanSize" to sizeFToMap(spanSize),
        "playGameStyle" to playGameStyle.rawValue,
        "ddz_pdk_qualified" to ddz_pdk_qualified.toMap(),
        "doudizhu4NeedCheckBgCards" to doudizhu4NeedCheckBgCards.name,
        "lastBgCardStore" to lastBgCardStore.toMap(),
        "readyToPlay" to readyToPlay,
        "newShowCount" to newShowCount,
        "lastSuitTotolNumber" to lastSuitTotolNumber,
        "lastNumbTotolNumber" to lastNumbTotolNumber,
        "needCheckCards" to needCheckCards,
        "averageCards" to averageCards,
        "isDouPao510k" to isDouPao510k,
        "isGanDenYan" to isGanDenYan,
        "suojian" to suojian,
        "flipCard" to flipCard,
        "leaveCardsMap" to leaveCardsMap.toMap(),
        "isShouDongRefresh" to isShouDongRefresh,
        "isShouDongRefreshRo" to isShouDongRefreshRo
    )
}
