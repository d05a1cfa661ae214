/*
 * Holds the game's fixed text and level tables as static data: item names, credit groups,
 * per-level time limits, difficulty values and flags, hint strings by index, item descriptions,
 * menu labels and control help pages. Nothing here is computed except getHint, which maps an index
 * to a hint string or null. The per-level tables are read as [map][level], with four maps of ten
 * levels each.
 */
package com.mg.smsgame.main;

/**
 * Every [map][level] table has four rows of ten entries, so map 2 level 4 is index [1][3], giving
 * a time limit of 90 and a difficulty of 54; difficulty values run up to 69 and so fit in a byte,
 * and in obstacleMaps the last level of each map has flag 1.
 */
public class GameData extends unnamed.BaseData {

    // Item display names
    public static final String[] itemNames = {
        "Tù và", "Dây chuyền", "Vương miện", "Nhẫn ngọc"
    };

    // Credit lines: first element = group header, rest = names
    public static final String[][] creditLines = {
        {"KIẾN CÀNG PHIÊU LƯU KÝ v1.0", "2012 Acme Studio"},
        {"Thông tin và hỗ trợ", "http://support.example"},
        {"Kịch Bản", "Trần Minh Khoa", "Lê Bảo Nam"},
        {"Lập Trình", "Phạm Đức Anh"},
        {"Đồ Họa", "Đỗ Thanh Bình"},
        {"Âm Thanh", "Trần Minh Khoa"},
        {"Kiểm Định", "Lê Bảo Nam"}
    };

    public static final String unusedText = null;

    // Stage time limits, indexed [map][level]
    public static final int stageTimeLimits[][] = {
        {60,  45,  45,  45,  55,  45,  45,  50,  50,  60},   // Map 1
        {75,  75,  75,  90,  110, 90,  120, 90,  110, 130},  // Map 2
        {80,  90,  120, 130, 140, 150, 90,  145, 170, 100},  // Map 3
        {120, 150, 150, 120, 150, 150, 179, 120, 150, 150}   // Map 4
    };

    // Stage difficulty ratings, indexed [map][level]
    public static final byte stageDifficulty[][] = {
        {15,  10,  10,  10,  12,  14,  10,  12,  16,  29},   // Map 1
        {36,  32,  16,  54,  60,  44,  62,  36,  54,  55},   // Map 2
        {29,  48,  66,  59,  55,  54,  41,  54,  69,  52},   // Map 3
        {43,  60,  50,  59,  47,  53,  60,  40,  50,  40}    // Map 4
    };

    // Per-level flags, indexed [map][level]
    public static final byte[][] obstacleMaps = {
        {0, 0, 0, 1, 0, 0, 1, 0, 0, 1},
        {0, 0, 1, 0, 0, 0, 1, 0, 0, 1},
        {0, 0, 1, 0, 0, 1, 0, 0, 0, 1},
        {0, 0, 0, 1, 0, 0, 1, 0, 0, 1},
    };

    // ═══════════════════════════════════════════════════════
    // Hints
    // ═══════════════════════════════════════════════════════

    /** Returns the hint text for the given index. Null = no hint. */
    public static String getHint(int idx) {
        // Indices without a case, such as 14, 16 or any negative value, fall to the default and
        // return null, so callers must test for null before drawing a hint.
        switch (idx) {
            case 13: return "Đây là những tế bào tự sinh sản rất nguy hiểm. Tuy nhiên chúng không thể sinh sản nữa khi bị nhốt và sau đó tự hóa thành kim cương";
            case 15: return "Bạn có thể tiêu diệt quái vật bằng súng, bom hoặc đè bẹp chúng bằng đá, kim cương.";
            case 17: return "Bạn có thể đẩy tảng đá phía trước sang trái hoặc phải nếu không có vật cản. Chú ý: bạn sẽ mất mạng nếu bị đá rơi trúng đầu!";
            case 18: return "Phía trước là viên bi sắt rất nặng, bạn không thể đẩy hay đỡ chúng!";
            case 19: return "Hãy thu thập đủ kim cương yêu cầu trước khi hết thời gian để qua màn! Chú ý: Nếu lấy hết kim cương của màn chơi sẽ được thưởng 1 mạng.";
            case 20: return "Kim cương màu xanh có giá trị gấp 3 viên kim cương đỏ!";
            case 21: return "Hãy cẩn thận với cái bẫy phía trước.";
            // Indices 27, 28 and 29 fall through to one shared string, as do the later grouped
            // cases.
            case 27: case 28: case 29: return "Chìa khóa đỏ chỉ mở những cánh cửa màu đỏ.";
            case 30: case 31: case 32: return "Muốn mở cửa, bạn phải có chìa khóa cùng màu với cánh cửa!";
            case 35: return "Bom này có sức tàn phá ghê gớm. Phá hủy phạm vi 3x3 ô xung quanh";
            case 37: return "Bom phát nổ sau 3 giây ném ra, bom dùng để tiêu diệt quái vật hoặc phá đá trong phạm vi 3x3 ô.";
            case 38: return "Đây là súng từ trường để hút đá, vật dụng ở xa lại gần bạn hoặc đẩy chúng ra xa.";
            case 39: return "Súng laze có thể tiêu diệt quái vật hoặc phá đá. Bấm đi tới để lấy súng laze.";
            // Four consecutive indices, 42 to 45, share one teleport-door text.
            case 42: case 43: case 44: case 45: return "Cửa dịch chuyển giúp bạn di chuyển tức khắc từ nơi này sang nơi khác trong chớp mắt";
            case 47: case 48: case 49: case 50: return "Cửa này chỉ mở theo chiều mũi tên.";
            case 51: case 52: return "Vòi cát chảy liên tục cho đến khi có cái gì đó bịt miệng nó. Hãy cẩn thận kẻo bị cát chôn vùi!";
            case 53: case 54: return "Vòi nước chảy liên tục cho đến khi có cái gì đó bịt miệng nó. Hãy cẩn thận kẻo bạn sẽ bị ngộp nước đấy.";
            // Index 99 stands apart from the numbered ranges and gives the text for the door to
            // another stage.
            case 99: return "Phía trước là cánh cửa sang màn khác.";
            default: return null;
        }
    }

    // ═══════════════════════════════════════════════════════
    // Item descriptions and menu labels
    // ═══════════════════════════════════════════════════════
    public static final String[] hintTexts = {
        "Phát nổ sau 4 giây bạn chạm vào, phạm vi phá hủy của bom là 3x3 ô.",
        "Tăng tốc độ di chuyển của nhân vật",
        "Tăng thêm thời gian chơi lên 30s khi sử dụng.",
        "Phục hồi sức khỏe nhân vật",
        "Có thể mở được mọi ổ khóa"
    };
    /**
     * Five menu labels, running from the item bag at index 0 to save-and-exit at index 4.
     */
    public static final String[] menuLabels = { "Túi đồ", "Chơi lại", "Xem Map", "Tiếp tục", "Lưu và thoát" };
    /**
     * Two strings that together make one prompt telling the player to press key 0 to continue
     * playing.
     */
    public static final String[] promptTexts = { "Bấm phím \"0\"", "tiếp tục chơi" };

    // ═══════════════════════════════════════════════════════
    // Control help pages
    // ═══════════════════════════════════════════════════════
    public static final String[][] controlHelp = {
        { "Nhấn phím giữa hoặc phím 5. Để sử dụng súng.",
          "Nhấn phím qua trái hoặc phím 4, để hút/đẩy vật bên trái." },
        { "Nhấn phím giữa hoặc phím 5. Để sử dụng súng.",
          "Nhấn phím qua trái hoặc phím 4, để bắn vật bên trái." }
    };
}
