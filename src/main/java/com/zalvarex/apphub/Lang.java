/*
 * Keeps the app's UI text in many languages and hands out the string for the language currently
 * chosen. The static block fills one shared table. Each key maps to a row of 13 strings, and every
 * row follows the order of CODES. The chosen code lives in the static field cur. init() fills cur
 * once from the saved preference, then from the system language, then falls back to English. set()
 * replaces cur and writes it back under the same preference key. t() picks the row entry at the
 * position of cur, and f() also fills %s slots in it. Until init() or set() runs, cur is null, and
 * get() and t() both answer as if Arabic were chosen.
 */
package com.zalvarex.apphub;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

/**
 * Translations of the UI strings into the languages listed in CODES.
 * Look a string up with t(), or with f() when it has %s slots.
 */
public final class Lang {

    /**
     * Each constant is compared as a whole string against the saved preference and against the
     * lowercase system language. The column a translation comes from depends only on the
     * constant's position in CODES, not on its text.
     */
    public static final String AR = "ar", EN = "en", ES = "es", DE = "de";
    public static final String FR = "fr", ZH = "zh", PT = "pt", RU = "ru";
    public static final String IT = "it", TR = "tr", ID = "id", HI = "hi";
    /**
     * FA and AR are the two codes isRtl() reports as right-to-left, so a language added here is
     * left-to-right unless isRtl() is changed too.
     */
    public static final String FA = "fa";

    /** Language codes; every translation row and NAMES follow this order. */
    public static final String[] CODES = { AR, EN, ES, DE, FR, ZH, PT, RU, IT, TR, ID, HI, FA };

    /**
     * NAMES[i] is the name of CODES[i], written in that language itself. Both arrays hold 13
     * entries in the same order. Adding a language means growing CODES, NAMES, add()'s parameter
     * list and every add() call together, or the indexes stop lining up.
     */
    public static final String[] NAMES = {
            "العربية",            // ar
            "English",            // en
            "Español",            // es
            "Deutsch",            // de
            "Français",           // fr
            "中文",              // zh
            "Português",          // pt
            "Русский",            // ru
            "Italiano",           // it
            "Türkçe",             // tr
            "Bahasa Indonesia",   // id
            "हिन्दी",            // hi
            "فارسی"               // fa
    };

    /**
     * This is a raw map from a key to its String[] row, so t() has to cast on the way out. It is
     * written only by add() during class initialization and read only by t(). If a key were added
     * twice, put would keep the later row.
     */
    private static final HashMap MAP = new HashMap();
    /**
     * This stays null until init() or set() runs. Afterwards it always holds one of the CODES
     * entries, because both methods only ever assign a CODES element or EN.
     */
    private static String cur = null;

    /**
     * Every member is static, so the constructor is private and the class is never instantiated.
     */
    private Lang() {}

    /**
     * The parameters must come in exactly the order of CODES. Nothing checks the text, so two
     * swapped arguments would show one language's words under another language's code.
     */
    private static void add(String k, String ar, String en, String es, String de,
                            String fr, String zh, String pt, String ru, String it,
                            String tr, String id, String hi, String fa) {
        // The row is laid out in CODES order, so the position that index() returns selects the
        // language. For example, row[1] of "back" is "Back", because EN sits at position 1 in
        // CODES.
        MAP.put(k, new String[] { ar, en, es, de, fr, zh, pt, ru, it, tr, id, hi, fa });
    }

    static {
        // ── main screen ────────────────────────────────────────────────────────
        add("app_title",   "كل تطبيقاتي", "All my apps", "Todas mis apps", "Alle meine Apps",
            "Toutes mes apps", "我的所有应用", "Todos os meus apps", "Все мои приложения",
            "Tutte le mie app", "Tüm uygulamalarım", "Semua aplikasi saya", "मेरे सभी ऐप्स", "همه برنامه‌های من");
        // The %s is filled by f(). For example, f("app_count", 42) with English chosen gives "42
        // apps". Where a language puts the number elsewhere, f() still finds the slot by searching
        // for it.
        add("app_count", "%s تطبيق", "%s apps", "%s apps", "%s Apps",
            "%s apps", "%s 个应用", "%s apps", "%s приложений",
            "%s app", "%s uygulama", "%s aplikasi", "%s ऐप", "%s برنامه");
        // Plain rows like this one have no slot. t() returns them as stored, and f() would too,
        // because it finds no %s to replace.
        add("search_hint", "دوّر على تطبيق", "Search apps", "Buscar apps", "Apps suchen",
            "Rechercher une app", "搜索应用", "Buscar apps", "Поиск приложений", "Cerca app",
            "Uygulama ara", "Cari aplikasi", "ऐप खोजें", "جستجوی برنامه");
        add("load_apps", "جارٍ تحميل التطبيقات…", "Loading apps…", "Cargando apps…",
            "Apps werden geladen…", "Chargement des apps…", "正在加载应用…", "A carregar apps…",
            "Загрузка приложений…", "Caricamento app…", "Uygulamalar yükleniyor…", "Memuat aplikasi…",
            "ऐप्स लोड हो रहे हैं…", "در حال بارگذاری برنامه‌ها…");
        add("sec_fav", "المفضلة", "Favourites", "Favoritas", "Favoriten", "Favoris",
            "收藏", "Favoritos", "Избранное", "Preferiti", "Favoriler", "Favorit", "पसंदीदा", "موردعلاقه");
        add("sec_used", "الأكثر استخدامًا", "Most used", "Más usadas", "Meistgenutzt", "Les plus utilisées",
            "最常使用", "Mais usados", "Чаще всего", "Più usate", "En çok kullanılan", "Paling sering dipakai",
            "सबसे अधिक इस्तेमाल", "پربازدیدترین");
        add("view_grid", "شبكة", "Grid", "Cuadrícula", "Raster", "Grille", "网格", "Grade",
            "Сетка", "Griglia", "Izgara", "Kisi", "ग्रिड", "شبکه");
        add("view_list", "قائمة", "List", "Lista", "Liste", "Liste", "列表", "Lista",
            "Список", "Elenco", "Liste", "Daftar", "सूची", "فهرست");
        add("by_cat", "حسب التصنيف", "By category", "Por categoría", "Nach Kategorie", "Par catégorie",
            "按分类", "Por categoria", "По категории", "Per categoria", "Kategoriye göre", "Per kategori", "श्रेणी से", "بر اساس دسته");
        add("by_color", "حسب اللون", "By colour", "Por color", "Nach Farbe", "Par couleur",
            "按颜色", "Por cor", "По цвету", "Per colore", "Renge göre", "Per warna", "रंग से", "بر اساس رنگ");

        // ── categories ─────────────────────────────────────────────────────────
        add("cats_title", "التصنيفات", "Categories", "Categorías", "Kategorien", "Catégories",
            "分类", "Categorias", "Категории", "Categorie", "Kategoriler", "Kategori", "श्रेणियाँ", "دسته‌ها");
        add("set_cat", "التصنيف", "Category", "Categoría", "Kategorie", "Catégorie",
            "分类", "Categoria", "Категория", "Categoria", "Kategori", "Kategori", "श्रेणी", "دسته");
        add("cat_name", "اسم التصنيف", "Category name", "Nombre", "Name", "Nom",
            "分类名称", "Nome", "Название", "Nome", "Ad", "Nama", "नाम", "نام");
        add("cat_add", "إضافة", "Add", "Añadir", "Hinzufügen", "Ajouter",
            "添加", "Adicionar", "Добавить", "Aggiungi", "Ekle", "Tambah", "जोड़ें", "افزودن");
        // Several columns can hold the same text, such as "IA" here. Each language still needs its
        // own argument so the row keeps 13 entries.
        add("cat_ai", "ذكاء اصطناعي", "AI", "IA", "KI", "IA", "人工智能", "IA", "ИИ", "IA", "YZ", "AI", "एआई", "هوش مصنوعی");
        add("cat_social", "سوشيال", "Social", "Redes sociales", "Soziales", "Réseaux sociaux",
            "社交", "Social", "Соцсети", "Social", "Sosyal", "Sosial", "सोशल", "شبکه اجتماعی");
        add("cat_games", "ألعاب", "Games", "Juegos", "Spiele", "Jeux",
            "游戏", "Jogos", "Игры", "Giochi", "Oyunlar", "Permainan", "गेम", "بازی");
        add("cat_shop", "تسوق", "Shopping", "Compras", "Einkaufen", "Achats",
            "购物", "Compras", "Покупки", "Acquisti", "Alışveriş", "Belanja", "खरीदारी", "خرید");
        add("cat_edu", "تعليم", "Education", "Educación", "Bildung", "Éducation",
            "教育", "Educação", "Образование", "Istruzione", "Eğitim", "Pendidikan", "शिक्षा", "آموزش");
        add("cat_photo", "صور", "Photos", "Fotos", "Fotos", "Photos",
            "照片", "Fotos", "Фото", "Foto", "Foto", "Foto", "फ़ोटो", "عکس");
        add("cat_telecom", "اتصالات", "Telecom", "Telefonía", "Telekom", "Télécom",
            "通信", "Telefonia", "Связь", "Telefonia", "İletişim", "Telekomunikasi", "दूरसंचार", "مخابرات");
        add("cat_food", "مطاعم", "Food", "Comida", "Essen", "Restaurants",
            "餐饮", "Comida", "Еда", "Cibo", "Yemek", "Makanan", "खाना", "غذا");
        add("cat_travel", "سفر", "Travel", "Viajes", "Reisen", "Voyages",
            "旅行", "Viagens", "Путешествия", "Viaggi", "Seyahat", "Perjalanan", "यात्रा", "سفر");
        add("cat_health", "صحة", "Health", "Salud", "Gesundheit", "Santé",
            "健康", "Saúde", "Здоровье", "Salute", "Sağlık", "Kesehatan", "स्वास्थ्य", "سلامت");
        add("cat_sport", "رياضة", "Sport", "Deporte", "Sport", "Sport",
            "体育", "Esporte", "Спорт", "Sport", "Spor", "Olahraga", "खेल", "ورزش");
        add("cat_bank", "بنوك", "Banks", "Bancos", "Banken", "Banques",
            "银行", "Bancos", "Банки", "Banche", "Bank", "Bank", "बैंक", "بانک");
        add("cat_tools", "أدوات", "Tools", "Herramientas", "Werkzeuge", "Outils",
            "工具", "Ferramentas", "Инструменты", "Strumenti", "Araçlar", "Alat", "उपकरण", "ابزارها");
        add("cat_ent", "ترفيه", "Entertainment", "Ocio", "Unterhaltung", "Divertissement",
            "娱乐", "Entretenimento", "Развлечения", "Intrattenimento", "Eğlence", "Hiburan", "मनोरंजन", "سرگرمی");
        // Rows may differ in wording length across languages. Only the count and order of entries
        // matter to the lookup.
        add("cat_sys", "تطبيقات النظام", "System apps", "Apps del sistema", "System-Apps", "Apps système",
            "系统应用", "Apps do sistema", "Системные приложения", "App di sistema", "Sistem uygulamaları",
            "Aplikasi sistem", "सिस्टम ऐप्स", "برنامه‌های سیستم");
        add("cat_other", "أخرى", "Other", "Otras", "Sonstiges", "Autres",
            "其他", "Outros", "Другое", "Altro", "Diğer", "Lainnya", "अन्य", "دیگر");

        // ── view / sort ────────────────────────────────────────────────────────
        add("sort_auto", "التصنيف التلقائي", "Automatic grouping", "Agrupación automática", "Automatisch",
        		"Classement auto", "自动分组", "Agrupamento automático", "Автоматически", "Automatico",
        		"Otomatik", "Otomatis", "स्वतः समूह", "گروه خودکار");

        // ── usage / permission ─────────────────────────────────────────────────
        add("usage_btn", "فتح إعدادات الوصول للاستخدام", "Open usage access settings", "Abrir ajustes de acceso al uso",
        	"Nutzungszugriff öffnen", "Ouvrir les réglages d'accès à l'usage", "打开使用情况访问设置", "Abrir acesso ao uso",
        	"Открыть доступ к статистике", "Apri accesso all'utilizzo", "Kullanım erişimini aç", "Buka akses penggunaan",
        	"उपयोग पहुँच सेटिंग खोलें", "باز کردن تنظیمات دسترسی");
        add("usage_note",
            "بعد ما تفعّله من الإعدادات، ارجع للتطبيق.",
            "Enable it in the settings, then come back to the app.",
            "Actívalo en los ajustes y vuelve a la app.",
            "Aktiviere es in den Einstellungen und komm zurück.",
            "Activez-le dans les réglages, puis revenez.",
            "在设置中启用，然后返回应用。",
            "Ative nas configurações e volte ao app.",
            "Включите в настройках и вернитесь.",
            "Attivalo nelle impostazioni e torna.",
            "Ayarlardan aç ve geri dön.",
            "Aktifkan di pengaturan lalu kembali.",
            "सेटिंग में चालू करें और लौटें।",
            "در تنظیمات فعال کنید و برگردید.");
        add("usage_off",
            "الوصول للاستخدام مش مفعّل، فمفيش قائمة بالأكثر استخدامًا.",
            "Usage access is not granted, so there is no most-used list.",
            "No hay acceso al uso, así que no hay lista de más usadas.",
            "Kein Nutzungszugriff, daher keine Liste der meistgenutzten Apps.",
            "L'accès à l'usage n'est pas accordé, donc pas de liste.",
            "未授予使用情况访问权限，因此没有最常使用列表。",
            "Sem acesso ao uso, então não há lista de mais usados.",
            "Нет доступа к статистике, поэтому списка нет.",
            "Accesso all'utilizzo non concesso, quindi nessuna lista.",
            "Kullanım erişimi yok, bu yüzden liste yok.",
            "Akses penggunaan belum diberikan, jadi tidak ada daftar.",
            "उपयोग पहुँच नहीं है, इसलिए सूची नहीं है।",
            "دسترسی استفاده داده نشده، فهرستی نیست.");
        add("usage_empty", "مفيش بيانات استخدام لسه.", "No usage data yet.", "Aún no hay datos de uso.",
            "Noch keine Nutzungsdaten.", "Pas encore de données d'usage.", "暂无使用数据。",
            "Ainda sem dados de uso.", "Данных пока нет.", "Ancora nessun dato.", "Henüz veri yok.",
            "Belum ada data.", "अभी कोई डेटा नहीं।", "هنوز داده‌ای نیست.");

        // ── menus / dialogs ────────────────────────────────────────────────────
        add("new_cat", "تصنيف جديد", "New category", "Nueva categoría", "Neue Kategorie",
            "Nouvelle catégorie", "新分类", "Nova categoria", "Новая категория",
            "Nuova categoria", "Yeni kategori", "Kategori baru", "नई श्रेणी", "دسته جدید");
        add("cat_delete", "مسح التصنيف", "Delete category", "Borrar categoría", "Kategorie löschen",
            "Supprimer", "删除分类", "Excluir categoria", "Удалить", "Elimina",
            "Kategoriyi sil", "Hapus kategori", "श्रेणी हटाएँ", "حذف دسته");
        add("cat_delete_q",
            "تمسح التصنيف ده؟ التطبيقات هترجع للتصنيف التلقائي.",
            "Delete this category? Its apps go back to the automatic grouping.",
            "¿Borrar esta categoría? Sus apps vuelven a la agrupación automática.",
            "Kategorie löschen? Die Apps gehen zurück zur automatischen Gruppe.",
            "Supprimer cette catégorie ? Les apps reviennent au classement auto.",
            "删除此分类？其中的应用将回到自动分组。",
            "Excluir esta categoria? Os apps voltam ao agrupamento automático.",
            "Удалить категорию? Приложения вернутся в автоматические группы.",
            "Eliminare? Le app tornano al raggruppamento automatico.",
            "Kategori silinsin mi? Uygulamalar otomatik gruba döner.",
            "Hapus kategori? Aplikasi kembali ke grup otomatis.",
            "श्रेणी हटाएँ? ऐप्स स्वतः समूह में लौटेंगे।",
            "حذف شود؟ برنامه‌ها به گروه خودکار برمی‌گردند.");
        add("copy_pkg", "نسخ اسم الحزمة", "Copy package name", "Copiar paquete", "Paketname kopieren",
            "Copier le paquet", "复制包名", "Copiar pacote", "Копировать пакет", "Copia pacchetto",
            "Paket adını kopyala", "Salin nama paket", "पैकेज नाम कॉपी करें", "کپی نام بسته");
        add("fav_add", "ضيف للمفضلة", "Add to favourites", "Añadir a favoritas", "Zu Favoriten",
            "Ajouter aux favoris", "加入收藏", "Adicionar aos favoritos", "В избранное",
            "Aggiungi ai preferiti", "Favorilere ekle", "Tambah ke favorit", "पसंदीदा में जोड़ें", "افزودن به موردعلاقه");
        add("fav_del", "شيل من المفضلة", "Remove from favourites", "Quitar de favoritas", "Aus Favoriten",
            "Retirer des favoris", "取消收藏", "Remover dos favoritos", "Из избранного", "Togli dai preferiti",
            "Favorilerden çıkar", "Hapus dari favorit", "पसंदीदा से हटाएँ", "حذف از موردعلاقه");
        // In Turkish and Hindi the slot comes first. f() replaces whatever %s it finds first, so
        // the category name still lands in the right place.
        add("move_to", "انقل إلى %s", "Move to %s", "Mover a %s", "Nach %s",
            "Déplacer vers %s", "移到 %s", "Mover para %s", "Переместить в %s",
            "Sposta in %s", "%s içine taşı", "Pindah ke %s", "%s में ले जाएँ", "انتقال به %s");
        add("set_color", "اللون", "Colour", "Color", "Farbe", "Couleur", "颜色", "Cor",
        	"Цвет", "Colore", "Renk", "Warna", "रंग", "رنگ");
        add("no_color", "بدون لون", "No colour", "Sin color", "Ohne Farbe", "Sans couleur",
            "无颜色", "Sem cor", "Без цвета", "Senza colore", "Renksiz", "Tanpa warna", "बिना रंग", "بدون رنگ");
        add("col_blue", "أزرق", "Blue", "Azul", "Blau", "Bleu", "蓝色", "Azul",
            "Синий", "Blu", "Mavi", "Biru", "नीला", "آبی");
        add("col_green", "أخضر", "Green", "Verde", "Grün", "Vert", "绿色", "Verde",
            "Зелёный", "Verde", "Yeşil", "Hijau", "हरा", "سبز");
        add("col_purple", "بنفسجي", "Purple", "Morado", "Violett", "Violet", "紫色", "Roxo",
            "Фиолетовый", "Viola", "Mor", "Ungu", "बैंगनी", "بنفش");
        add("col_red", "أحمر", "Red", "Rojo", "Rot", "Rouge", "红色", "Vermelho",
            "Красный", "Rosso", "Kırmızı", "Merah", "लाल", "قرمز");
        add("col_gold", "ذهبي", "Gold", "Dorado", "Gold", "Or", "金色", "Dourado",
            "Золотой", "Oro", "Altın", "Emas", "सुनहरा", "طلایی");
        add("col_pink", "وردي", "Pink", "Rosa", "Rosa", "Rose", "粉色", "Rosa",
            "Розовый", "Rosa", "Pembe", "Merah muda", "गुलाबी", "صورتی");
        add("col_teal", "سماوي", "Teal", "Turquesa", "Türkis", "Turquoise", "青色", "Turquesa",
            "Бирюзовый", "Turchese", "Turkuaz", "Toska", "फ़िरोज़ी", "فیروزه‌ای");
        add("col_gray", "رمادي", "Gray", "Gris", "Grau", "Gris", "灰色", "Cinza",
            "Серый", "Grigio", "Gri", "Abu-abu", "धूसर", "خاکستری");
        add("open", "فتح", "Open", "Abrir", "Öffnen", "Ouvrir", "打开", "Abrir",
            "Открыть", "Apri", "Aç", "Buka", "खोलें", "باز کردن");
        add("about", "حول", "About", "Acerca de", "Über", "À propos", "关于", "Sobre",
            "О программе", "Informazioni", "Hakkında", "Tentang", "परिचय", "درباره");
        add("settings", "الإعدادات", "Settings", "Ajustes", "Einstellungen", "Réglages",
            "设置", "Configurações", "Настройки", "Impostazioni", "Ayarlar", "Pengaturan", "सेटिंग", "تنظیمات");
        // The same literal name appears in every column. Only the surrounding words change with
        // the language.
        add("credit", "تصميم Jordan Vale", "Designed by Jordan Vale", "Diseñado por Jordan Vale",
            "Gestaltet von Jordan Vale", "Conçu par Jordan Vale", "由 Jordan Vale 设计",
            "Desenhado por Jordan Vale", "Дизайн: Jordan Vale", "Design di Jordan Vale",
            "Tasarım: Jordan Vale", "Desain oleh Jordan Vale", "डिज़ाइन: Jordan Vale", "طراحی: Jordan Vale");
        add("app_info", "معلومات التطبيق", "App info", "Info de la app", "App-Info", "Infos de l'app",
            "应用信息", "Info do app", "О приложении", "Info app", "Uygulama bilgisi", "Info aplikasi", "ऐप जानकारी", "اطلاعات برنامه");
        add("back", "رجوع", "Back", "Atrás", "Zurück", "Retour", "返回", "Voltar",
            "Назад", "Indietro", "Geri", "Kembali", "वापस", "بازگشت");
        add("cancel", "إلغاء", "Cancel", "Cancelar", "Abbrechen", "Annuler", "取消", "Cancelar",
            "Отмена", "Annulla", "İptal", "Batal", "रद्द करें", "لغو");
        add("done", "تم", "Done", "Listo", "Fertig", "OK", "完成", "Pronto",
            "Готово", "Fatto", "Tamam", "Selesai", "हो गया", "انجام شد");
        add("copied", "اتنسخ", "Copied", "Copiado", "Kopiert", "Copié", "已复制", "Copiado",
            "Скопировано", "Copiato", "Kopyalandı", "Disalin", "कॉपी हुआ", "کپی شد");
        add("no_match", "مفيش نتيجة للبحث.", "Nothing matches the search.", "Sin resultados.",
            "Kein Treffer.", "Aucun résultat.", "没有匹配结果。", "Nada encontrado.",
            "Ничего не найдено.", "Nessun risultato.", "Sonuç yok.", "Tidak ada hasil.", "कोई परिणाम नहीं।", "نتیجه‌ای نیست.");
        add("empty_cat", "مفيش تطبيقات هنا لسه.", "No apps here yet.", "Aún no hay apps aquí.",
            "Noch keine Apps.", "Pas encore d'apps ici.", "这里还没有应用。", "Ainda sem apps aqui.",
            "Здесь пока пусто.", "Ancora nessuna app.", "Henüz app yok.", "Belum ada aplikasi.", "अभी कोई ऐप नहीं।", "هنوز برنامه‌ای نیست.");
        add("no_apps", "مفيش تطبيقات.", "No apps.", "Sin apps.", "Keine Apps.", "Aucune app.",
            "没有应用。", "Sem apps.", "Нет приложений.", "Nessuna app.", "Uygulama yok.", "Tidak ada aplikasi.", "कोई ऐप नहीं।", "برنامه‌ای نیست.");
        add("cannot_open", "التطبيق ده مش بيتفتح من هنا.", "This app cannot be opened from here.",
            "Esta app no se puede abrir desde aquí.", "Diese App lässt sich hier nicht öffnen.",
            "Cette app ne peut pas s'ouvrir ici.", "无法从此处打开此应用。", "Este app não abre daqui.",
            "Это приложение здесь не открыть.", "Questa app non si apre da qui.", "Bu uygulama buradan açılmaz.",
            "Aplikasi ini tidak bisa dibuka.", "यह ऐप यहाँ से नहीं खुलता।", "این برنامه از اینجا باز نمی‌شود.");
        add("lang_label", "اللغة", "Language", "Idioma", "Sprache", "Langue", "语言", "Idioma",
            "Язык", "Lingua", "Dil", "Bahasa", "भाषा", "زبان");
        // f("ver", "1.2") in German gives "Version 1.2". The argument is inserted through
        // String.valueOf, so a number or null also works and becomes its text form.
        add("ver", "الإصدار %s", "Version %s", "Versión %s", "Version %s", "Version %s",
            "版本 %s", "Versão %s", "Версия %s", "Versione %s", "Sürüm %s", "Versi %s", "संस्करण %s", "نسخه %s");

        // ── icon colours ───────────────────────────────────────────────────────
        add("colors_reading", "جارٍ قراءة ألوان الأيقونات… %s من %s",
                "Reading icon colours… %s of %s", "Leyendo colores… %s de %s",
                "Iconfarben werden gelesen… %s von %s", "Lecture des couleurs… %s sur %s",
                "正在读取图标颜色… %s/%s", "A ler as cores… %s de %s",
                "Чтение цветов… %s из %s", "Lettura dei colori… %s di %s",
                "Simge renkleri okunuyor… %s/%s", "Membaca warna ikon… %s dari %s",
                "आइकन रंग पढ़े जा रहे हैं… %s/%s", "خواندن رنگ آیکون‌ها… %s از %s");
        // This row and the three after it have no slot, so t() alone is enough for them.
        add("color_all", "كل الألوان", "All colours", "Todos los colores", "Alle Farben",
                "Toutes les couleurs", "全部颜色", "Todas as cores", "Все цвета",
                "Tutti i colori", "Tüm renkler", "Semua warna", "सभी रंग", "همه رنگ‌ها");
        add("color_black", "أسود", "Black", "Negro", "Schwarz", "Noir", "黑色", "Preto",
                "Чёрный", "Nero", "Siyah", "Hitam", "काला", "سیاه");
        // The lookup key stays color_amber even though every column names orange. Callers must ask
        // for this key exactly as spelled here.
        add("color_amber", "برتقالي", "Orange", "Naranja", "Orange", "Orange", "橙色", "Laranja",
                "Оранжевый", "Arancione", "Turuncu", "Oranye", "नारंगी", "نارنجی");
        add("color_white", "أبيض", "White", "Blanco", "Weiß", "Blanc", "白色", "Branco",
                "Белый", "Bianco", "Beyaz", "Putih", "सफ़ेद", "سفید");

        // ── installing updates ─────────────────────────────────────────────────
        add("upd_install", "تنزيل وتثبيت", "Download and install", "Descargar e instalar",
                "Herunterladen und installieren", "Télécharger et installer", "下载并安装",
                "Transferir e instalar", "Скачать и установить", "Scarica e installa",
                "İndir ve kur", "Unduh dan pasang", "डाउनलोड और इंस्टॉल करें", "دانلود و نصب");
        add("upd_browser", "افتح صفحة التنزيل في المتصفح",
                "Open the download page in the browser",
                "Abrir la página de descarga en el navegador",
                "Download-Seite im Browser öffnen",
                "Ouvrir la page de téléchargement dans le navigateur",
                "在浏览器中打开下载页",
                "Abrir a página de download no navegador",
                "Открыть страницу загрузки в браузере",
                "Apri la pagina di download nel browser",
                "İndirme sayfasını tarayıcıda aç",
                "Buka halaman unduhan di peramban",
                "डाउनलोड पृष्ठ ब्राउज़र में खोलें", "صفحه دانلود را در مرورگر باز کنید");
        add("upd_confirm", "أكمل التثبيت من نافذة النظام.",
                "Finish the install in the system window.",
                "Completa la instalación en la ventana del sistema.",
                "Schließe die Installation im Systemfenster ab.",
                "Terminez l'installation dans la fenêtre du système.",
                "请在系统窗口中完成安装。",
                "Conclua a instalação na janela do sistema.",
                "Завершите установку в системном окне.",
                "Completa l'installazione nella finestra di sistema.",
                "Kurulumu sistem penceresinden tamamlayın.",
                "Selesaikan pemasangan di jendela sistem.",
                "सिस्टम विंडो में इंस्टॉल पूरा करें।", "نصب را در پنجره سیستم کامل کنید.");
        add("upd_install_failed", "تعذّر بدء التثبيت. جرّب مرة أخرى.",
                "Could not start the install. Try again.",
                "No se pudo iniciar la instalación. Inténtalo de nuevo.",
                "Installation konnte nicht gestartet werden.",
                "Impossible de démarrer l'installation. Réessayez.",
                "无法开始安装，请重试。",
                "Não foi possível iniciar a instalação. Tente de novo.",
                "Не удалось начать установку. Повторите.",
                "Impossibile avviare l'installazione. Riprova.",
                "Kurulum başlatılamadı. Tekrar deneyin.",
                "Tidak dapat memulai pemasangan. Coba lagi.",
                "इंस्टॉल शुरू नहीं हो सका। फिर कोशिश करें।", "شروع نصب ممکن نشد. دوباره تلاش کنید.");
        add("upd_need_permission", "السماح بالتثبيت من هذا التطبيق مطلوب أولًا.",
                "Allow installs from this app first.",
                "Primero permite instalar desde esta app.",
                "Zuerst Installation aus dieser App erlauben.",
                "Autorisez d'abord l'installation depuis cette app.",
                "请先允许从此应用安装。",
                "Permita primeiro instalar a partir desta app.",
                "Сначала разрешите установку из этого приложения.",
                "Consenti prima l'installazione da questa app.",
                "Önce bu uygulamadan kuruluma izin verin.",
                "Izinkan pemasangan dari aplikasi ini dulu.",
                "पहले इस ऐप से इंस्टॉल की अनुमति दें।", "ابتدا اجازه نصب از این برنامه را بدهید.");

        add("upd_install_stopped", "توقف التثبيت. جرّب من صفحة التنزيل في المتصفح.",
                "The install stopped. Try from the download page in the browser.",
                "La instalación se detuvo. Prueba desde la página de descarga en el navegador.",
                "Die Installation wurde abgebrochen. Versuche es über die Download-Seite im Browser.",
                "L'installation s'est arrêtée. Essayez depuis la page de téléchargement dans le navigateur.",
                "安装已停止。请在浏览器中从下载页重试。",
                "A instalação parou. Tente pela página de download no navegador.",
                "Установка прервана. Повторите со страницы загрузки в браузере.",
                "Installazione interrotta. Riprova dalla pagina di download nel browser.",
                "Kurulum durdu. Tarayıcıdaki indirme sayfasından deneyin.",
                "Pemasangan berhenti. Coba dari halaman unduhan di peramban.",
                "इंस्टॉल रुक गया। ब्राउज़र में डाउनलोड पृष्ठ से कोशिश करें।",
                "نصب متوقف شد. از صفحه دانلود در مرورگر امتحان کنید.");

        // ── in-app updates: link + server ──────────────────────────────────────
        add("upd_link", "تحديث التطبيق", "Update the app", "Actualizar la app", "App aktualisieren",
            "Mettre à jour l'app", "更新应用", "Atualizar a app", "Обновить приложение",
            "Aggiorna l'app", "Uygulamayı güncelle", "Perbarui aplikasi", "ऐप अपडेट करें", "به‌روزرسانی برنامه");
        add("upd_servers", "سيرفرات التحديث", "Update servers", "Servidores de actualización",
            "Update-Server", "Serveurs de mise à jour", "更新服务器", "Servidores de atualização",
            "Серверы обновлений", "Server di aggiornamento", "Güncelleme sunucuları", "Server pembaruan",
            "अपडेट सर्वर", "سرورهای به‌روزرسانی");
        add("upd_url_hint", "عنوان سيرفر (اختياري)", "Server address (optional)",
            "Dirección del servidor (opcional)", "Serveradresse (optional)",
            "Adresse du serveur (facultatif)", "服务器地址（可选）",
            "Endereço do servidor (opcional)", "Адрес сервера (необязательно)",
            "Indirizzo del server (facoltativo)", "Sunucu adresi (isteğe bağlı)",
            "Alamat server (opsional)", "सर्वर पता (वैकल्पिक)", "نشانی سرور (اختیاری)");
        add("upd_link_hint", "رابط صفحة التنزيل (https://)", "Download page link (https://)",
            "Enlace de descarga (https://)", "Download-Link (https://)",
            "Lien de téléchargement (https://)", "下载页链接（https://）",
            "Ligação de descarga (https://)", "Ссылка на страницу загрузки (https://)",
            "Link di download (https://)", "İndirme bağlantısı (https://)",
            "Tautan unduhan (https://)", "डाउनलोड लिंक (https://)", "پیوند دانلود (https://)");
        add("upd_link_open", "فتح الرابط", "Open the link", "Abrir el enlace", "Link öffnen",
            "Ouvrir le lien", "打开链接", "Abrir a ligação", "Открыть ссылку",
            "Apri il link", "Bağlantıyı aç", "Buka tautan", "लिंक खोलें", "باز کردن پیوند");
        add("upd_link_save", "حفظ", "Save", "Guardar", "Speichern", "Enregistrer", "保存",
            "Guardar", "Сохранить", "Salva", "Kaydet", "Simpan", "सहेजें", "ذخیره");
        add("upd_link_clear", "مسح", "Clear", "Borrar", "Löschen", "Effacer", "清除",
            "Apagar", "Очистить", "Cancella", "Sil", "Hapus", "हटाएँ", "پاک کردن");
        add("upd_link_reset", "الافتراضي", "Default", "Predeterminado", "Standard", "Par défaut",
            "默认", "Predefinido", "По умолчанию", "Predefinito", "Varsayılan", "Bawaan", "डिफ़ॉल्ट", "پیش‌فرض");
        add("upd_link_reset_done", "رجعت لصفحة التنزيل الافتراضية",
            "Back to the default download page", "De vuelta a la página predeterminada",
            "Zurück zur Standardseite", "Retour à la page par défaut", "已恢复默认下载页",
            "De volta à página predefinida", "Снова страница по умолчанию",
            "Di nuovo alla pagina predefinita", "Varsayılan sayfaya dönüldü",
            "Kembali ke halaman bawaan", "डिफ़ॉल्ट पृष्ठ पर वापस", "به صفحه پیش‌فرض بازگشت");
        // This text states the same prefix as the hint row above. The rule itself is enforced by
        // whatever code shows this message, not by this table.
        add("upd_link_bad", "الرابط لازم يبدأ بـ https://",
            "The link must start with https://", "El enlace debe empezar por https://",
            "Der Link muss mit https:// beginnen", "Le lien doit commencer par https://",
            "链接必须以 https:// 开头", "A ligação deve começar por https://",
            "Ссылка должна начинаться с https://", "Il link deve iniziare con https://",
            "Bağlantı https:// ile başlamalı", "Tautan harus diawali https://",
            "लिंक https:// से शुरू होना चाहिए", "پیوند باید با https:// شروع شود");
        add("upd_link_saved", "حُفظ الرابط", "Link saved", "Enlace guardado",
            "Link gespeichert", "Lien enregistré", "链接已保存", "Ligação guardada",
            "Ссылка сохранена", "Link salvato", "Bağlantı kaydedildi", "Tautan disimpan",
            "लिंक सहेजा गया", "پیوند ذخیره شد");
        add("upd_link_cleared", "اتمسح", "Cleared", "Borrado", "Gelöscht", "Effacé", "已清除",
            "Apagado", "Очищено", "Cancellato", "Silindi", "Dihapus", "हटाया गया", "پاک شد");
        add("upd_link_none", "مفيش رابط محفوظ", "No saved link", "No hay enlace guardado",
            "Kein Link gespeichert", "Aucun lien enregistré", "没有已保存的链接",
            "Nenhuma ligação guardada", "Ссылка не сохранена", "Nessun link salvato",
            "Kayıtlı bağlantı yok", "Tidak ada tautan tersimpan", "कोई सहेजा लिंक नहीं",
            "پیوندی ذخیره نشده");
        add("upd_check", "تحقق من التحديث", "Check for updates", "Buscar actualización",
            "Nach Update suchen", "Rechercher une mise à jour", "检查更新", "Procurar atualização",
            "Проверить обновления", "Cerca aggiornamenti", "Güncellemeyi denetle",
            "Periksa pembaruan", "अपडेट जाँचें", "بررسی به‌روزرسانی");
        // A single slot, filled by f() with one argument, for example f("upd_checking", "2/3")
        // giving "Checking… 2/3" in English.
        add("upd_checking", "جارٍ التحقق… %s", "Checking… %s", "Comprobando… %s",
            "Prüfe… %s", "Vérification… %s", "正在检查… %s", "A verificar… %s",
            "Проверка… %s", "Verifica… %s", "Denetleniyor… %s", "Memeriksa… %s",
            "जाँच हो रही है… %s", "در حال بررسی… %s");
        add("upd_failed", "تعذّر التحقق من التحديث.", "Could not check for updates.",
            "No se pudo comprobar la actualización.", "Update-Prüfung fehlgeschlagen.",
            "Impossible de vérifier la mise à jour.", "无法检查更新。",
            "Não foi possível verificar a atualização.", "Не удалось проверить обновление.",
            "Impossibile verificare l'aggiornamento.", "Güncelleme denetlenemedi.",
            "Tidak dapat memeriksa pembaruan.", "अपडेट जाँचा नहीं जा सका।", "بررسی به‌روزرسانی ممکن نشد.");
        // Used with f() and one argument. The text does not restrict what the argument is, so any
        // value's String.valueOf form is shown.
        add("upd_srv", "سيرفر %s", "Server %s", "Servidor %s", "Server %s", "Serveur %s",
            "服务器 %s", "Servidor %s", "Сервер %s", "Server %s", "Sunucu %s",
            "Server %s", "सर्वर %s", "سرور %s");
        // The slot sits inside parentheses. In Chinese the parentheses are the full-width kind,
        // and f() leaves every character except the %s untouched.
        add("upd_latest", "أنت على أحدث إصدار (%s).", "You are on the latest version (%s).",
            "Tienes la última versión (%s).", "Du hast die neueste Version (%s).",
            "Vous avez la dernière version (%s).", "你已是最新版本（%s）。",
            "Está na versão mais recente (%s).", "У вас последняя версия (%s).",
            "Hai l'ultima versione (%s).", "En son sürümdesiniz (%s).",
            "Anda memakai versi terbaru (%s).", "आप नवीनतम संस्करण पर हैं (%s)।", "شما آخرین نسخه را دارید (%s).");
        add("upd_found", "يتوفر إصدار %s.", "Version %s is available.", "La versión %s está disponible.",
            "Version %s ist verfügbar.", "La version %s est disponible.", "版本 %s 可用。",
            "A versão %s está disponível.", "Доступна версия %s.", "La versione %s è disponibile.",
            "%s sürümü hazır.", "Versi %s tersedia.", "संस्करण %s उपलब्ध है।", "نسخه %s موجود است.");
        // In German, Turkish and Hindi the slot opens the sentence. f() locates it by search
        // rather than by position, so no special case is needed.
        add("upd_fail", "تعذّر الوصول إلى %s.", "Could not reach %s.", "No se pudo acceder a %s.",
            "%s war nicht erreichbar.", "Impossible d'atteindre %s.", "无法访问 %s。",
            "Não foi possível aceder a %s.", "Не удалось подключиться к %s.",
            "Impossibile raggiungere %s.", "%s öğesine ulaşılamadı.", "Tidak dapat menjangkau %s.",
            "%s तक नहीं पहुँच सके।", "دسترسی به %s ممکن نشد.");
        add("upd_none", "لم يستجب أي سيرفر.", "No server answered.", "Ningún servidor respondió.",
            "Kein Server hat geantwortet.", "Aucun serveur n'a répondu.", "没有服务器响应。",
            "Nenhum servidor respondeu.", "Ни один сервер не ответил.", "Nessun server ha risposto.",
            "Hiçbir sunucu yanıt vermedi.", "Tidak ada server yang menjawab.", "कोई सर्वर नहीं जवाब दिया।", "هیچ سروری پاسخ نداد.");
        // One slot, for example f("upd_dl", "45%") giving "Downloading… 45%". A percent sign in
        // the argument is harmless, because the text is spliced in, not parsed as a format.
        add("upd_dl", "جارٍ التنزيل… %s", "Downloading… %s", "Descargando… %s", "Lade herunter… %s",
            "Téléchargement… %s", "正在下载… %s", "A transferir… %s", "Загрузка… %s", "Download… %s",
            "İndiriliyor… %s", "Mengunduh… %s", "डाउनलोड हो रहा है… %s", "در حال دانلود… %s");
        add("upd_bad_sha", "الملف تالف (البصمة لا تطابق).", "The file is damaged (hash mismatch).",
            "El archivo está dañado (la huella no coincide).",
            "Die Datei ist beschädigt (Prüfsumme stimmt nicht).",
            "Le fichier est corrompu (empreinte différente).", "文件已损坏（校验值不符）。",
            "O ficheiro está danificado (hash diferente).", "Файл повреждён (хеш не совпадает).",
            "Il file è danneggiato (hash diverso).", "Dosya bozuk (özet uyuşmuyor).",
            "Berkas rusak (hash tidak cocok).", "फ़ाइल खराब है (हैश मेल नहीं)।", "فایل خراب است (هش مطابق نیست).");
        add("upd_bad_pkg", "الملف لا يخص هذا التطبيق.", "The file is not for this app.",
            "El archivo no es de esta app.", "Die Datei gehört nicht zu dieser App.",
            "Le fichier n'est pas celui de cette app.", "该文件不属于此应用。",
            "O ficheiro não é desta app.", "Файл не от этого приложения.",
            "Il file non è di questa app.", "Dosya bu uygulamaya ait değil.",
            "Berkas bukan untuk aplikasi ini.", "फ़ाइल इस ऐप की नहीं है।", "فایل مربوط به این برنامه نیست.");
        add("upd_bad_sig", "توقيع الملف لا يطابق التطبيق المثبّت.",
            "The file signature does not match the installed app.",
            "La firma del archivo no coincide con la app instalada.",
            "Die Signatur passt nicht zur installierten App.",
            "La signature ne correspond pas à l'app installée.", "文件签名与已安装应用不一致。",
            "A assinatura não corresponde à app instalada.", "Подпись не совпадает с установленным приложением.",
            "La firma non corrisponde all'app installata.", "İmza yüklü uygulamayla eşleşmiyor.",
            "Tanda tangan tidak cocok dengan aplikasi terpasang.", "हस्ताक्षर इंस्टॉल किए ऐप से मेल नहीं खाते।",
            "امضای فایل با برنامه نصب‌شده نمی‌خواند.");

        add("upd_title", "التحديث", "Update", "Actualización", "Update", "Mise à jour",
            "更新", "Atualização", "Обновление", "Aggiornamento", "Güncelleme", "Pembaruan", "अपडेट", "به‌روزرسانی");

        // The detail text goes after a colon. French has a space before its colon, which is kept
        // because only the %s itself is replaced.
        add("err_view", "تعذّر عرض هذا القسم: %s", "Could not show this part: %s",
                "No se pudo mostrar esta parte: %s",
                "Dieser Teil konnte nicht angezeigt werden: %s",
                "Impossible d'afficher cette partie : %s", "无法显示此部分：%s",
                "Não foi possível mostrar esta parte: %s",
                "Не удалось показать этот раздел: %s",
                "Impossibile mostrare questa parte: %s",
                "Bu bölüm gösterilemedi: %s",
                "Bagian ini tidak dapat ditampilkan: %s",
                "यह हिस्सा दिखाया नहीं जा सका: %s", "این بخش نمایش داده نشد: %s");
        // This and the row below have no slot, so callers read them with t().
        add("crash_title", "آخر خطأ في التطبيق", "The last error in the app", "El último error de la app",
                "Der letzte Fehler der App", "La dernière erreur de l'app",
                "应用上次的错误", "O último erro da app",
                "Последняя ошибка приложения", "L'ultimo errore dell'app",
                "Uygulamadaki son hata", "Kesalahan terakhir aplikasi",
                "ऐप की पिछली त्रुटि", "آخرین خطای برنامه");
        add("crash_copy", "نسخ التفاصيل", "Copy the details", "Copiar los detalles",
                "Details kopieren", "Copier les détails", "复制详情", "Copiar os detalhes",
                "Скопировать подробности", "Copia i dettagli", "Ayrıntıları kopyala",
                "Salin detail", "विवरण कॉपी करें", "کپی جزئیات");

    }

    /** Loads the saved language; otherwise follows the system language, falling back to English. */
    public static void init(Context ctx) {
        // Once cur is set, by an earlier init() or by set(), later calls return here. The
        // preference and the system locale are then not read again in this process.
        if (cur != null) return;
        // If reading fails, saved keeps this default. It equals no CODES entry, so the saved-value
        // check below finds nothing and the system language decides.
        String saved = "";
        // The file name and the "lang" key are the same ones set() writes. Any Throwable, for
        // example from a null ctx, is swallowed so that start-up carries on with the locale fallback.
        try { saved = ctx.getSharedPreferences(Store.FILE_NAME, Context.MODE_PRIVATE).getString("lang", ""); } catch (Throwable e) {}
        // A stored value is used only if it exactly matches a listed code. A value left over from
        // a language that is no longer listed is ignored, and the next step decides instead.
        for (int i = 0; i < CODES.length; i++) if (CODES[i].equals(saved)) { cur = CODES[i]; return; }
        // First run: follow the phone's language when we have a translation, otherwise English.
        String sys = Locale.getDefault().getLanguage();
        // This guard ensures that toLowerCase() and equals() below never run on null.
        if (sys == null) sys = "";
        sys = sys.toLowerCase(Locale.US);
        // Android reports Indonesian by its legacy code "in", which no CODES entry holds.
        if ("in".equals(sys)) sys = ID;
        // The first matching code wins. For example, a system language of "fr" makes cur FR.
        for (int i = 0; i < CODES.length; i++) if (CODES[i].equals(sys)) { cur = CODES[i]; return; }
        // A system language with no row column, such as "ja", lands on English.
        cur = EN;
    }

    /**
     * Accepts only a listed code. Anything else, including null, makes cur English, because
     * CODES[i].equals(null) is false. The choice takes effect in memory even if saving fails.
     * Because cur is then non-null, a later init() keeps this choice instead of reloading.
     */
    public static void set(Context ctx, String code) {
        // Starting from EN means a code with no match leaves English in place, rather than the
        // previous language.
        cur = EN;
        // There is no break, but CODES holds distinct values, so at most one iteration matches.
        for (int i = 0; i < CODES.length; i++) if (CODES[i].equals(code)) cur = code;
        try {
            // commit() writes synchronously and returns a success flag that is not checked here.
            // Any exception is swallowed, so a failed write only means the choice is not
            // remembered at the next start.
            ctx.getSharedPreferences(Store.FILE_NAME, Context.MODE_PRIVATE).edit().putString("lang", cur).commit();
        } catch (Throwable e) {}
    }

    /**
     * Before init() or set(), this reports Arabic, the same default t() uses for lookups.
     */
    public static String get() { return cur == null ? AR : cur; }

    /** True for right-to-left languages. */
    public static boolean isRtl() { return AR.equals(cur) || FA.equals(cur); }

    /**
     * This is a linear scan over the 13 codes. It returns the position that selects a row column.
     */
    private static int index(String code) {
        for (int i = 0; i < CODES.length; i++) if (CODES[i].equals(code)) return i;
        // The fallback 1 is the position of EN in CODES, so an unknown code reads the English
        // column.
        return 1; // English
    }

    /**
     * Never returns null for a missing key. It returns the key itself, so a misspelt key shows up
     * as raw text on screen instead of failing. For example, t("sec_fav") with French chosen
     * resolves to index 4 and gives "Favoris".
     */
    public static String t(String k) {
        String[] row = (String[]) MAP.get(k);
        // A missing key is returned as is. f() then treats the key as the text to fill.
        if (row == null) return k;
        // With cur still null, this uses position 0, which is Arabic.
        int i = index(cur == null ? AR : cur);
        // Every row built by add() has 13 entries, so this only matters for a row shorter than
        // CODES. In that case the English column at position 1 is used.
        if (i >= row.length) i = 1;
        return row[i];
    }

    /**
     * The category colour names in the current language; position 0 is no colour.
     */
    public static String[] colors() {
        // Callers work with positions in this array. The order here is the contract: no colour,
        // blue, green, red, gold, purple, teal, pink, gray. It differs from the order the rows
        // were added in, and reordering it would change which name a given position shows. A new
        // array is built on each call, so it always reflects the language chosen at that moment.
        return new String[] {
            t("no_color"), t("col_blue"), t("col_green"),
            t("col_red"), t("col_gold"), t("col_purple"),
            t("col_teal"), t("col_pink"), t("col_gray")
        };
    }

    /** "%s" substitution with arguments, translated string first. */
    public static String f(String k, Object... args) {
        // The text is translated first, so the slots being filled are those of the chosen
        // language. An unknown key makes the key itself the text.
        String t = t(k);
        // Positional arguments first (%1$s … %n$s).
        for (int i = 0; i < args.length; i++) {
            // Builds the positional slot for argument i. For args[0] that is "%1$s", and for
            // args[1] it is "%2$s".
            String tok = "%" + (i + 1) + "$s";
            // Only the first occurrence of each positional slot is replaced. A second "%1$s" in
            // the same text would stay as written.
            int p = t.indexOf(tok);
            if (p >= 0) {
                // Concatenation turns a null argument into "null" instead of throwing. For
                // example, text "%2$s / %1$s" with args ("a", "b") becomes "%2$s / a" after the
                // first pass step and "b / a" after the second.
                t = t.substring(0, p) + args[i] + t.substring(p + tok.length());
            }
        }
        // Then plain %s, one argument each, in order.
        for (int i = 0; i < args.length; i++) {
            // Each search restarts at the front, so the leftmost remaining %s takes the next
            // argument. Numbering restarts at args[0] even if some arguments were already used by
            // positional slots. For example, "Reading icon colours… %s of %s" with (3, 40) becomes
            // "Reading icon colours… 3 of 40".
            int p = t.indexOf("%s");
            // Once no slot remains, extra arguments are ignored. If there are fewer arguments than
            // slots, the leftover %s stays in the text as written.
            if (p < 0) break;
            // The slot's two characters are cut out, and the argument's text is put in their
            // place.
            t = t.substring(0, p) + args[i] + t.substring(p + 2);
        }
        // With no arguments both loops are skipped, so the result is exactly what t() returned.
        return t;
    }
}
