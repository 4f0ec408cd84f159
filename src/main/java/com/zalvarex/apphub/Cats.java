/*
 * Assigns each installed app one category id from its package name, its app label and the
 * platform's declared category, and supplies the icon and shown name for an id. guess tries its
 * sources in a fixed order: the exact package table, system-app detection, package prefixes,
 * keyword rows scanned in IDS order, the declared category, and finally "other". IDS with ICONS,
 * IDS with KW, and PREFIX with PREFIX_CAT are paired by index, so adding or reordering an entry in
 * one array needs the same change in its partner. All state is static and built once when the
 * class loads.
 */
package com.zalvarex.apphub;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * @brief Category IDs and keyword detection for your apps.
 */
public final class Cats {

    /**
     * Private so the class is used only through its static members and tables.
     */
    private Cats() {}

    /**
     * @brief Ordered category IDs shown in the menu and picker.
     */
    public static final String[] IDS = {
            "social", "ai", "ent", "games", "sport", "bank", "food",
            "telecom", "shop", "photo", "tools", "edu", "health", "travel",
            "other"
    };

    /**
     * @brief Emojis that match IDS.
     */
    public static final String[] ICONS = {
            "💬", "🤖", "🎬", "🎮", "🏃", "🏦", "🍔",
            "📶", "🛍️", "🖼️", "🛠️", "🎓", "🏥", "✈️", "📦"
    };

    /**
     * Fallback returned by icon for any id that is neither "sys" nor in IDS, null included, so
     * every user-made category shares this one icon.
     */
    public static final String ICON_CUSTOM = "🏷️";

    /**
     * @brief Exact package names, as "package=category".
     */
    private static final String[] EXACT = {
            "com.adobe.lrmobile=photo",
            "com.adobe.reader=tools",
            "com.agoda.mobile=travel",
            "com.airbnb.android=travel",
            "com.alibaba.aliexpresshd=shop",
            "com.alibaba.qwen=ai",
            "com.altibbi.app=health",
            "com.amazon.avod.thirdpartyclient=ent",
            "com.amazon.mShop.android.shopping=shop",
            "com.android.chrome=tools",
            "com.android.mms=social",
            "com.android.vending=tools",
            "com.anghami=ent",
            "com.anthropic.claude=ai",
            "com.audible.application=ent",
            "com.avast.android.mobilesecurity=tools",
            "com.bolt.eu=travel",
            "com.booking=travel",
            "com.botim=social",
            "com.brave.browser=tools",
            "com.breadfast.app=food",
            "com.bumble.app=social",
            "com.canva.editor=photo",
            "com.capcut=photo",
            "com.careem.acma=travel",
            "com.careem.acma.eats=food",
            "com.carrefour.app=shop",
            "com.ccleaner.cleanmaster=tools",
            "co.instinct.mobile=ai",
            "com.contextlogic.wish=shop",
            "com.coursera.android=edu",
            "com.crunchyroll.crunchyroid=ent",
            "com.dazn=sport",
            "com.decathlon.app=shop",
            "com.deepseek.chat=ai",
            "com.deezer.android.app=ent",
            "com.deliveroo.orderapp=food",
            "com.discord=social",
            "com.dreamgames.royalmatch=games",
            "com.dts.freefireth=games",
            "com.duolingo=edu",
            "com.ea.game.pvz2_row=games",
            "com.eg.android.alipaygphone=bank",
            "com.egyptair.app=travel",
            "com.elmenus=food",
            "com.espn.score_center=sport",
            "com.etisalat.smiles=telecom",
            "com.facebook.katana=social",
            "com.facebook.orca=social",
            "com.fawry.fawrypay=bank",
            "com.flashscore.app=sport",
            "com.garena.game.codm=games",
            "com.garmin.android.apps.connectmobile=sport",
            "com.google.android.apps.authenticator2=tools",
            "com.google.android.apps.bard=ai",
            "com.google.android.apps.books=ent",
            "com.google.android.apps.classroom=edu",
            "com.google.android.apps.docs=tools",
            "com.google.android.apps.docs.editors.docs=tools",
            "com.google.android.apps.docs.editors.sheets=tools",
            "com.google.android.apps.docs.editors.slides=tools",
            "com.google.android.apps.fitness=health",
            "com.google.android.apps.healthdata=health",
            "com.google.android.apps.magazines=ent",
            "com.google.android.apps.maps=travel",
            "com.google.android.apps.messaging=social",
            "com.google.android.apps.nbu.files=tools",
            "com.google.android.apps.photos=photo",
            "com.google.android.apps.podcasts=ent",
            "com.google.android.apps.restore=tools",
            "com.google.android.apps.tachyon=social",
            "com.google.android.apps.translate=tools",
            "com.google.android.apps.turbo=tools",
            "com.google.android.apps.walletnfcrel=bank",
            "com.google.android.apps.wellbeing=tools",
            "com.google.android.apps.youtube.music=ent",
            "com.google.android.calendar=tools",
            "com.google.android.contacts=social",
            "com.google.android.deskclock=tools",
            "com.google.android.dialer=tools",
            "com.google.android.gm=tools",
            "com.google.android.googlequicksearchbox=tools",
            "com.google.android.inputmethod.latin=tools",
            "com.google.android.keep=tools",
            "com.google.android.projection.gearhead=travel",
            "com.google.android.videos=ent",
            "com.google.android.youtube=ent",
            "com.here.app.maps=travel",
            "com.hungerstation.android.app=food",
            "com.hungerstation.driver=food",
            "com.ikea.egypt=shop",
            "com.imdb.mobile=ent",
            "com.imo.android.imoim=social",
            "com.instagram.android=social",
            "com.instapay.app=bank",
            "com.italki.app=edu",
            "com.jumia.android=shop",
            "com.khanacademy.android=edu",
            "com.kiloo.subwaysurf=games",
            "com.king.candycrushsaga=games",
            "com.linkedin.android=social",
            "com.ludo.king=games",
            "com.lyft.android=travel",
            "com.miHoYo.GenshinImpact=games",
            "com.microsoft.copilot=ai",
            "com.microsoft.emmx=tools",
            "com.microsoft.office.outlook=tools",
            "com.microsoft.teams=tools",
            "com.mobile.legends=games",
            "com.mobily.activity=telecom",
            "com.mojang.minecraftpe=games",
            "com.moonshot.kimichat=ai",
            "com.mozilla.firefox=tools",
            "com.myfitnesspal.android=sport",
            "com.namshi.android=shop",
            "com.netflix.mediaclient=ent",
            "com.nike.plusgps=sport",
            "com.noon.buyer=shop",
            "com.openai.chatgpt=ai",
            "com.opera.browser=tools",
            "com.orange.orangemoney=telecom",
            "com.paypal.android.p2pmobile=bank",
            "com.perplexity.ai=ai",
            "com.picsart.studio=photo",
            "com.pinterest=social",
            "com.reddit.frontpage=social",
            "com.revolut.revolut=bank",
            "com.roblox.client=games",
            "com.samsung.android.app.notes=tools",
            "com.samsung.android.app.sharelive=tools",
            "com.samsung.android.app.watchmanager=health",
            "com.samsung.android.calendar=tools",
            "com.samsung.android.dialer=tools",
            "com.samsung.android.game.gamehome=games",
            "com.samsung.android.honeyboard=tools",
            "com.samsung.android.members=tools",
            "com.samsung.android.messaging=social",
            "com.samsung.android.oneconnect=tools",
            "com.samsung.android.spay=bank",
            "com.samsung.android.themestore=tools",
            "com.samsung.android.video=ent",
            "com.sec.android.app.camera=photo",
            "com.sec.android.app.music=ent",
            "com.sec.android.app.myfiles=tools",
            "com.sec.android.app.sbrowser=tools",
            "com.sec.android.app.shealth=health",
            "com.sec.android.gallery3d=photo",
            "com.shahid.mbc=ent",
            "com.shein.shein=shop",
            "com.shezlong.android=health",
            "com.slack=tools",
            "com.snapchat.android=social",
            "com.snapseed.app=photo",
            "com.snowcorp.stickerly.android=photo",
            "com.sololearn=edu",
            "com.soundcloud.android=ent",
            "com.spotify.lite=ent",
            "com.spotify.music=ent",
            "com.squareup.cash=bank",
            "com.stc.pay=bank",
            "com.strava=sport",
            "com.supercell.clashofclans=games",
            "com.sygic.aura=travel",
            "com.talabat=food",
            "com.talabat.driver=food",
            "com.temu.app=shop",
            "com.tencent.ig=games",
            "com.termux=tools",
            "com.tinder=social",
            "com.trivago=travel",
            "com.truecaller=tools",
            "com.tunein.radio=ent",
            "com.twitch.android.app=ent",
            "com.twitter.android=social",
            "com.ubercab=travel",
            "com.ubercab.driver=travel",
            "com.ubercab.eats=food",
            "com.udemy.android=edu",
            "com.vezeeta.android=health",
            "com.viber.voip=social",
            "com.vodafone.mobile=telecom",
            "com.vsco.cam=photo",
            "com.waze=travel",
            "com.whatsapp=social",
            "com.zain.android=telecom",
            "com.zhiliaoapp.musically=social",
            "com.zoom.us=tools",
            "org.telegram.messenger=social",
            "org.thoughtcrime.securesms=social"
    };
    /**
     * Raw map from package name to category id, filled once by the static block below from EXACT
     * and read by guess with the lowercased package name, so its keys are lowercased too.
     */
    private static final HashMap EXACT_MAP = new HashMap();

    static {
        // This block must stay below the EXACT and EXACT_MAP declarations, because static
        // initializers run in source order and either field would still be null if it came first.
        final int n = EXACT.length;
        for (int i = 0; i < n; i++) {
            // The last '=' splits key from value, so "com.whatsapp=social" gives key
            // "com.whatsapp" and value "social".
            final int eq = EXACT[i].lastIndexOf('=');
            // An entry with no '=' (index -1) or with '=' as its first character (index 0, an
            // empty package) is skipped instead of stored.
            if (eq > 0) {
                final String key = EXACT[i].substring(0, eq);
                // A package listed twice keeps the category of its later entry, since put replaces
                // the value stored earlier.
                EXACT_MAP.put(key.toLowerCase(Locale.US), EXACT[i].substring(eq + 1));
            }
        }
    }

    /**
     * @brief Package prefixes of system apps.
     */
    private static final String[] SYSTEM_PREFIX = {
            "com.sec.", "com.samsung.", "com.meta.", "com.qualcomm.",
            "com.mediatek.", "com.android.",
            "com.google.android.", "com.osp.",
            "com.sprint.", "com.att.", "com.verizon.", "com.sprintmsid."
    };

    /**
     * @brief Last words for system apps.
     */
    private static final String[] SYSTEM_LAST = {
            "appmanager", "appinstaller", "installer", "manager", "services",
            "service", "push", "provider", "system", "framework", "overlay",
            "stub", "setup", "provision", "config", "updater", "sso", "mdx",
            "carrier", "appstore"
    };

    /**
     * @brief Package prefixes that decide the category.
     */
    private static final String[] PREFIX = {
            "com.facebook.", "com.instagram.", "com.linkedin.",
            "com.microsoft.", "com.google.android.apps."
    };
    /**
     * Category for the PREFIX entry at the same index; the two arrays must keep equal length and
     * matching order.
     */
    private static final String[] PREFIX_CAT = {
            "social", "social", "social", "tools", "tools"
    };

    /**
     * @brief Keywords per category, in the order of IDS.
     */
    private static final String[][] KW = {
            {
                    "facebook", "messenger", "instagram", "whatsapp", "telegram", "twitter", "tiktok", "snapchat",
                    "linkedin", "threads", "discord", "viber", "signal", "reddit",
                    "pinterest", "tumblr", "quora", "mastodon", "bluesky", "badoo",
                    "tinder", "bumble", "okcupid", "meetme", "wechat", "kakaotalk",
                    "clubhouse", "imo", "botim", "zalo", "vkontakte", "skype",
                    "hangouts", "messaging", "messages", "dialer", "contacts", "dating",
                    "واتساب", "تليجرام", "انستجرام", "فيسبوك", "تويتر", "سناب",
                    "تيك توك", "محادثة", "دردشة", "تواصل", "رسائل"
            },
            {
                    "chatgpt", "openai", "deepseek", "kimi", "qwen", "copilot",
                    "gemini", "claude", "perplexity", "grok", "mistral",
                    "huggingface", "midjourney", "llm", "chatbot", "bard", "poe",
                    "llama", "manus", "ذكاء", "اصطناعي", "انستنكت"
            },
            {
                    "youtube", "netflix", "shahid", "starzplay", "watchit", "osn", "viu",
                    "crunchyroll", "disney", "hulu", "primevideo", "twitch",
                    "spotify", "anghami", "deezer", "soundcloud", "tidal", "audiomack",
                    "podcast", "tunein", "iheart", "pandora", "radio",
                    "music", "audio", "video", "player", "vlc", "kodi", "plex",
                    "imdb", "letterboxd", "cinema", "audible", "news",
                    "ترفيه", "موسيقى", "أفلام", "افلام", "مسلسلات", "فيديو",
                    "راديو", "بودكاست"
            },
            {
                    "game", "games", "gaming", "pubg", "freefire", "candy", "clash",
                    "supercell", "roblox", "minecraft", "ludo", "chess",
                    "solitaire", "carrom", "domino", "playstation", "xbox", "nintendo",
                    "garena", "gameloft", "zynga", "miniclip", "outfit7", "toca",
                    "brawl", "pokemon", "fortnite", "genshin", "callofduty", "casino",
                    "puzzle", "arcade", "لعبة", "العاب", "ألعاب", "لودو", "شطرنج"
            },
            {
                    "strava", "nike", "adidas", "fitness", "gym", "workout", "sport",
                    "peloton", "garmin", "fifa", "bein", "football",
                    "score", "espn", "dazn", "nba", "nfl", "mlb", "formula", "onefootball",
                    "sofascore", "flashscore", "koora", "كورة", "رياضة", "جيم",
                    "تمارين", "مباريات"
            },
            {
                    "bank", "banking", "cib", "hsbc", "qnb", "alexbank", "banque",
                    "misr", "emiratesnbd", "riyad", "instapay", "fawry",
                    "valu", "mpesa", "paypal", "wallet", "finance",
                    "visa", "mastercard", "americanexpress", "revolut", "monzo",
                    "wise", "paymob", "geidea", "mashreq", "adcb", "sadad",
                    "cash", "payment", "بنك", "محفظة", "فلوس", "تحويل", "دفع", "مصرف"
            },
            {
                    "talabat", "elmenus", "ubereats", "doordash", "deliveroo",
                    "mcdonald", "kfc", "pizza", "burger", "breadfast", "otlob",
                    "hungerstation", "jahez", "cafe", "restaurant", "food",
                    "grubhub", "postmates", "zomato", "swiggy", "dominos",
                    "hardees", "krispy", "starbucks", "dunkin", "delivery",
                    "مطعم", "أكل", "اكل", "كافيه", "طعام", "توصيل"
            },
            {
                    "vodafone", "etisalat", "orange", "mobinil", "stc",
                    "zain", "telecom", "mywe", "ooredoo", "mobily",
                    "اتصالات", "فودافون", "اورنج", "شريحة"
            },
            {
                    "amazon", "noon", "jumia", "shein", "aliexpress",
                    "ebay", "namshi", "souq", "ikea", "decathlon",
                    "temu", "carrefour", "zara",
                    "market", "shop", "store", "othaim", "panda", "lulu", "etsy",
                    "farfetch", "asos", "flipkart", "meesho", "myntra", "checkout",
                    "cart", "تسوق", "سوق", "متجر", "شراء", "عروض", "خصم"
            },
            {
                    "camera", "photo", "photos", "gallery", "snapseed",
                    "lightroom", "canva", "picsart",
                    "vsco", "inshot", "capcut", "adobe",
                    "selfie", "filters", "collage", "sticker", "stickers",
                    "صور", "كاميرا", "تعديل", "تصوير", "ألبوم"
            },
            {
                    "file", "files", "calculator", "clock", "calendar",
                    "note", "notes", "scanner", "pdf",
                    "vpn", "speedtest", "compass", "flashlight",
                    "translate", "reader", "keep", "settings", "tool",
                    "tools", "utility", "keyboard", "launcher", "cleaner",
                    "antivirus", "security", "record", "recorder", "wifi",
                    "bluetooth", "terminal", "tasker", "automation", "browser",
                    "chrome", "chromium", "firefox", "mozilla", "opera", "brave",
                    "vivaldi", "duckduckgo", "edge",
                    "email", "mail", "office", "word", "excel", "slides", "termux",
                    "truecaller", "أدوات", "حاسبة", "ملاحظات",
                    "ملف", "منبه", "تقويم", "ترجمة", "متصفح", "بريد"
            },
            {
                    "duolingo", "coursera", "udemy", "school", "learn",
                    "quiz", "khan", "edx", "italki", "madrasa",
                    "study", "moodle", "blackboard", "sololearn", "brilliant",
                    "university", "course", "tutor", "classroom",
                    "تعليم", "مدرسة", "دراسة", "تعلم", "جامعة", "كورس"
            },
            {
                    "health", "hospital", "clinic", "doctor", "pharmacy", "vezeeta",
                    "shezlong", "fitnesspal",
                    "medical", "medicine", "صحة",
                    "دكتور", "صيدلية", "مستشفى", "دواء", "طبيب"
            },
            {
                    "booking", "airbnb", "expedia", "tripadvisor", "flight",
                    "flights", "hotel",
                    "uber", "careem", "bolt", "lyft", "railway", "egyptair",
                    "flydubai", "makemytrip", "agoda", "trivago",
                    "airlines", "travel", "maps", "gps", "navigation", "waze",
                    "sygic", "taxi", "metro",
                    "سفر", "طيران", "فندق", "حجز", "خرائط", "ملاحة", "تاكسي"
            }
    };

    /**
     * @brief Guesses a category for a package.
     */
    public static String guess(String pkg, String appName, int declaredCat) {
        // A null package or label becomes an empty string, so every later step can call string
        // methods without null checks; lowercasing with Locale.US keeps results the same whatever
        // the device language is.
        final String p = pkg == null ? "" : pkg.toLowerCase(Locale.US);
        final String a = appName == null ? "" : appName.toLowerCase(Locale.US);

        // The exact table outranks every other rule, and only a whole-string match counts here,
        // not a prefix.
        final String exact = (String) EXACT_MAP.get(p);
        if (exact != null) {
            return exact;
        }

        // System detection runs before prefixes and keywords, so any package it flags is returned
        // as "tools" whatever words its label holds.
        if (isSystem(p)) {
            return "tools";
        }

        // Prefixes are tried in table order and the first one the package starts with decides the
        // category.
        for (int i = 0; i < PREFIX.length; i++) {
            if (p.startsWith(PREFIX[i])) {
                return PREFIX_CAT[i];
            }
        }

        // Both texts are split once here rather than once per keyword, since the loop below may
        // test every keyword of every row. The label is split before lowercasing, so a camel-case
        // label such as "MyBank" still splits into words.
        final String[] pTok = tokens(p);
        final String[] aTok = tokens(appName == null ? "" : appName);
        // The bound IDS.length - 1 leaves out "other", the last id, which has no keyword row; KW
        // row c must describe IDS[c] for the returned id to be right.
        for (int c = 0; c < IDS.length - 1; c++) {
            final String[] words = KW[c];
            for (String w : words) {
                // The first keyword hit returns at once, so earlier rows win ties: label "Photo
                // Shop" with package "com.example.editor" hits "shop" in the shop row before the
                // photo row is reached, giving "shop".
                if (hits(p, a, pTok, aTok, w)) {
                    return IDS[c];
                }
            }
        }

        // The manifest-declared category is consulted only when no keyword matched either text.
        final String d = byDeclared(declaredCat);
        if (d != null) {
            return d;
        }

        // Reached when nothing matched and the declared category is not one that byDeclared maps.
        return "other";
    }

    /**
     * @brief Returns true if the package is a system app.
     */
    private static boolean isSystem(String p) {
        // Any listed vendor or platform prefix marks the package as system, e.g.
        // "com.samsung.android.foo".
        for (String s : SYSTEM_PREFIX) {
            if (p.startsWith(s)) {
                return true;
            }
        }
        // Only the segment after the last dot is tested; a string without a dot is used whole, and
        // an empty package gives an empty segment that matches no word.
        int dot = p.lastIndexOf('.');
        String last = dot >= 0 ? p.substring(dot + 1) : p;
        for (String k : SYSTEM_LAST) {
            // endsWith lets compound segments match, so "com.example.filemanager" has last segment
            // "filemanager", which ends with "manager", and counts as system.
            if (last.equals(k) || last.endsWith(k)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @brief Returns true if one keyword is in the text.
     */
    private static boolean hits(String p, String a, String[] pTok, String[] aTok, String kw) {
        // An Arabic keyword is matched as a plain substring of label or package, so it is found
        // even inside a longer word, and the two-word Arabic entry in the social row works too.
        if (hasArabic(kw)) {
            return a.contains(kw) || p.contains(kw);
        }
        // A non-Arabic keyword with a space can never equal a single token, so it is searched as a
        // substring of the label alone.
        if (kw.indexOf(' ') >= 0) {
            return a.contains(kw);
        }
        // A package token matches when it equals the keyword or, for keywords of six or more
        // characters, starts with it: "netflix" (7) matches token "netflixkids", but "game" (4)
        // does not match "gamer" and needs an exact token.
        for (String t : pTok) {
            if (t.equals(kw) || (kw.length() >= 6 && t.startsWith(kw))) {
                return true;
            }
        }
        // The same rule is applied to the label tokens, so a keyword can hit through either
        // source.
        for (String t : aTok) {
            if (t.equals(kw) || (kw.length() >= 6 && t.startsWith(kw))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @brief Returns true if text has Arabic letters.
     */
    private static boolean hasArabic(String s) {
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            // 0x0600 to 0x06FF is the Unicode Arabic block; one such character is enough to return
            // true.
            if (c >= 0x0600 && c <= 0x06FF) {
                return true;
            }
        }
        return false;
    }

    /**
     * @brief Splits a package name or app name into separate words.
     */
    private static String[] tokens(String s) {
        // Raw list of words, turned into a String array on return.
        final ArrayList out = new ArrayList();
        final StringBuilder cur = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            // Letters and digits, Arabic ones included, grow the current word and any other
            // character ends it, so "my-app2 lite" gives "my", "app2" and "lite".
            if (Character.isLetterOrDigit(c)) {
                // A word also ends where a lowercase letter is followed by an uppercase one, so
                // "WhatsApp" splits into "whats" and "app".
                if (cur.length() > 0 && Character.isUpperCase(c)
                        && Character.isLowerCase(cur.charAt(cur.length() - 1))) {
                    out.add(cur.toString().toLowerCase(Locale.US));
                    cur.setLength(0);
                }
                cur.append(c);
            } else if (cur.length() > 0) {
                // Runs of separators add nothing, because a word is emitted only while the builder
                // holds characters.
                out.add(cur.toString().toLowerCase(Locale.US));
                cur.setLength(0);
            }
        }
        // Emits the word still open at the end of the string; empty input yields an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString().toLowerCase(Locale.US));
        }
        return (String[]) out.toArray(new String[0]);
    }

    /**
     * Maps the platform's ApplicationInfo category constant to an id from IDS; audio, video and
     * news all fold into "ent", and productivity and accessibility into "tools". Any other value,
     * CATEGORY_UNDEFINED included, gives null, which makes guess fall through to "other".
     */
    private static String byDeclared(int cat) {
        switch (cat) {
            case ApplicationInfo.CATEGORY_GAME:
                return "games";
            case ApplicationInfo.CATEGORY_AUDIO:
                return "ent";
            case ApplicationInfo.CATEGORY_VIDEO:
                return "ent";
            case ApplicationInfo.CATEGORY_IMAGE:
                return "photo";
            case ApplicationInfo.CATEGORY_SOCIAL:
                return "social";
            case ApplicationInfo.CATEGORY_NEWS:
                return "ent";
            case ApplicationInfo.CATEGORY_MAPS:
                return "travel";
            case ApplicationInfo.CATEGORY_PRODUCTIVITY:
                return "tools";
            case ApplicationInfo.CATEGORY_ACCESSIBILITY:
                return "tools";
        }
        return null;
    }

    /**
     * @brief Returns the icon for a category id.
     */
    public static String icon(String id) {
        // "sys" is not in IDS but has its own fixed icon, checked first so it never falls through
        // to ICON_CUSTOM.
        if ("sys".equals(id)) {
            return "\u2699\uFE0F";
        }
        // Linear search over IDS; the icon is read from ICONS at the same index, so the two arrays
        // must keep the same length and order.
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i].equals(id)) {
                return ICONS[i];
            }
        }
        return ICON_CUSTOM;
    }

    /**
     * @brief Returns the shown category name.
     */
    public static String name(String id, String custom) {
        // A non-empty user label overrides the Lang.t lookup; an empty string counts as absent.
        if (custom != null && custom.length() > 0) {
            return custom;
        }
        // The key passed to Lang.t is "cat_" plus the id, e.g. "cat_games"; a null id gives
        // "cat_null" through string concatenation.
        return Lang.t("cat_" + id);
    }
}
