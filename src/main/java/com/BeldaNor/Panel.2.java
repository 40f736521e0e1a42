package com.BeldaNor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;

public class Panel extends SurfaceView implements SurfaceHolder.Callback, Serializable {

    // sprite objects and their counts
    private int portraitCnt;
    private int illustrationCnt;
    private Bitmap[] portraitArray;
    private Entity[] entityArray;
    private Illustration[] illustrationArray;
    private Tile[] tileArray;
    // buttons and menu
    private ScreenButton btScroll;
    private ScreenButton btMenu;
    private ScreenButton btJumpLeft;
    private ScreenButton btJumpRight;
    private ScreenButton btLeft;
    private ScreenButton btRight;
    private ScreenButton btDodge;
    private ScreenButton btAction;

    private ScreenButton btENG;
    private ScreenButton btSRB;
    private ScreenButton btSound;
    private ScreenButton btNoSound;

    private ScreenButton btContinue;
    private ScreenButton btReset;
    private ScreenButton btInit;

    private Bitmap menuBackground;
    private Bitmap menuForeground;

    /*** graphics resources ***/
    private Resources res;

    // bitmaps for menu items
    private Bitmap menuParcel;
    private Bitmap menuJournal, menuJournalShadow;
    private Bitmap menuRepellent, menuRepellentShadow;
    private Bitmap menuLantern, menuLanternShadow;
    private Bitmap menuKey, menuKeyShadow;
    private Bitmap menuGear, menuGearShadow;
    private Bitmap menuGlasses, menuGlassesShadow;
    private Bitmap menuCoffee, menuCoffeeShadow;
    private Bitmap menuDiamond, menuDiamondShadow;

    // DST_ATOP transfer mode for compositing sprites
    private PorterDuffXfermode xfer;

    /**
     * Decodes every bitmap the panel draws and fills the lookup tables. res must already hold the
     * app's Resources before this runs, since every decode reads through it and nothing here
     * assigns it. BitmapFactory.decodeResource returns null when a resource cannot be decoded, so
     * a failed decode leaves a null bitmap inside the button, tile or entity rather than throwing
     * here. Each call replaces the previous tables and bitmaps, so calling it again decodes
     * everything afresh.
     */
    public void setBitmaps() {

        btScroll = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_scroll_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_scroll), 0, 0);
        btMenu = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_menu),
                BitmapFactory.decodeResource(res, R.drawable.bt_menu), 0, 0);
        btJumpLeft = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_jump_left_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_jump_left), 0, 0);
        btJumpRight = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_jump_right_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_jump_right), 0, 0);

        btLeft = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_left_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_left), 0, 0);
        btDodge = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_dodge_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_dodge), 0, 0);

        btAction = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_action_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_action), 0, 0);
        btRight = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_right_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.bt_right), 0, 0);

        btENG = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_eng_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_eng_new_pressed), 0, 0);
        btSRB = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_srb_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_srb_new_pressed), 0, 0);
        btSound = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_sound_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_sound_new_pressed), 0, 0);
        btNoSound = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_nosound_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_nosound_new_pressed), 0, 0);

        btContinue = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_continue_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_continue_new_pressed), 0, 0);
        btReset = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_reset_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_reset_new_pressed), 0, 0);
        btInit = new ScreenButton(BitmapFactory.decodeResource(res, R.drawable.bt_init_new),
                BitmapFactory.decodeResource(res, R.drawable.bt_init_new_pressed), 0, 0);

        menuBackground = BitmapFactory.decodeResource(res, R.drawable.menu_background);
        menuForeground = BitmapFactory.decodeResource(res, R.drawable.menu_foreground);

        // The array index is the tile id, so existing maps depend on each slot keeping its
        // position; add new tiles at the next free index instead of inserting. Slots 0 to 224 are
        // filled and 225 to 299 stay null, so an id in that range yields no tile.
        tileArray = new Tile[300];


        // The first argument is set per tile and varies independently of the drawable, so copying
        // a neighbouring line also copies its flag.
        tileArray[0] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall));

        tileArray[1] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_cracked));

        tileArray[2] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_missing_brick));

        // Several bitmaps after the flag make up one tile's frame sequence; their order here is
        // the order the frames are passed to Tile.
        tileArray[3] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_0),
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_1),
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_2),
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_3),
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_4),
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_stone_wall_torch_5));

        tileArray[4] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_stone_wall));
        tileArray[5] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_stone_wall_stone_slab));

        tileArray[6] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_bone_pile));

        tileArray[7] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_wall_skeleton_upper_body));

        tileArray[8] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_wall_skeleton_lower_body));

        tileArray[9] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_ground));

        tileArray[10] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_ground_paved));

        tileArray[11] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_sky_lighblue));

        tileArray[12] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_city_light));

        tileArray[13] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_city));

        tileArray[14] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_city_dark));

        tileArray[15] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_door_bottom_left));

        tileArray[16] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_door_bottom_right));

        tileArray[17] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_door_top_left));

        tileArray[18] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_door_top_right));

        tileArray[19] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_roof));

        tileArray[20] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_wall));

        tileArray[21] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_wall_shaded));

        tileArray[22] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_window));

        tileArray[23] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_window_bottom));

        tileArray[24] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_window_halfshaded));

        tileArray[25] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_postoffice_window_shaded));

        tileArray[26] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_ironfence_top_left));

        tileArray[27] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_ironfence_top_middle));

        tileArray[28] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_ironfence_top_right));

        tileArray[29] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_ironfence_bottom_left));

        // Some ids reuse a drawable already loaded under another id with a different flag, for
        // example 171 and 210, so the two ids are not interchangeable.
        tileArray[30] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_ironfence_bottom_middle));

        tileArray[31] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_ironfence_bottom_right));

        tileArray[32] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_pole_left_top));

        tileArray[33] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_fence_top));

        tileArray[34] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_top_wall_edge_right));

        tileArray[35] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_top_wall_edge_left));

        tileArray[36] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_pole_right_top));

        tileArray[37] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_pole_left_bottom));

        tileArray[38] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_fence_bottom));

        tileArray[39] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_bottom_wall_edge_right));

        tileArray[40] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_bottom_wall_edge_left));

        tileArray[41] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_fence_pole_right_bottom));

        tileArray[42] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_top_left));

        tileArray[43] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_top_middle));

        tileArray[44] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_top_right));

        tileArray[45] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_middle_left));

        tileArray[46] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_middle_middle));

        tileArray[47] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_middle_right));

        tileArray[48] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_bottom_left));

        tileArray[49] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_bottom_middle));

        tileArray[50] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_entrance_bottom_right));

        tileArray[51] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_top_left));

        tileArray[52] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_bottom_left));

        tileArray[53] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_top_right));

        tileArray[54] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_bottom_right));

        tileArray[55] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_block_under_gargoyle_left));

        tileArray[56] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_under_roof_left));

        tileArray[57] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_wall_under_roof));

        tileArray[58] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_wall_under_roof_right));

        tileArray[59] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_block_under_gargoyle_right));

        tileArray[60] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_top_left));

        tileArray[61] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_bottom_left));

        tileArray[62] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_roof));

        tileArray[63] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_roof_top_right));

        tileArray[64] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_bottom_right));

        tileArray[65] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_gargoyle_left));

        tileArray[66] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_gargoyle_front));

        tileArray[67] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_gargoyle_right));

        tileArray[68] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_roof_fence));

        tileArray[69] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_dark_window_top));

        tileArray[70] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_dark_window_bottom));

        tileArray[71] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_dark_window_bottom_silhouette));

        tileArray[72] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_light_window_top));

        tileArray[73] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_light_window_bottom));

        tileArray[74] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_window_wall_top_left));

        tileArray[75] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_window_wall_bottom_left));

        tileArray[76] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_window_wall_top_right));

        tileArray[77] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_window_wall_bottom_right));

        tileArray[78] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_house_wall_top));

        tileArray[79] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_bottom));

        tileArray[80] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_left));

        tileArray[81] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_wall_right));

        tileArray[82] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_top));

        tileArray[83] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_ver));

        tileArray[84] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_bot));

        tileArray[85] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_lef));

        tileArray[86] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_hor));

        tileArray[87] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_rig));

        tileArray[88] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_top_lef));

        tileArray[89] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_top_rig));

        tileArray[90] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_bot_rig));

        tileArray[91] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_bot_lef));

        tileArray[92] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_hor_ver));

        tileArray[93] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_ver_lef));

        tileArray[94] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_ver_rig));

        tileArray[95] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_hor_top));

        tileArray[96] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.bk_tile_stone_rail_hor_bot));

        tileArray[97] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_stone_wall_unleveled_block));

        tileArray[98] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_stone_wall_dented_type_1));

        tileArray[99] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_stone_wall_dented_type_2));

        tileArray[100] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_stone_wall_dented_type_3));

        tileArray[101] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_large_crack));

        tileArray[102] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_big_crack_vertical));

        tileArray[103] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_crack_hor_lef_final));

        tileArray[104] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_crack_hor_mid_1));

        tileArray[105] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_crack_hor_mid_2));

        tileArray[106] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_crack_hor_rig_final));

        tileArray[107] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_crack_diagonal));

        tileArray[108] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_barrel_light));

        tileArray[109] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_barrel));

        tileArray[110] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_barrel_dark));

        tileArray[111] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_barrel_light));

        tileArray[112] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_barrel));

        tileArray[113] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_barrel_dark));

        tileArray[114] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_wlef_rig));

        tileArray[115] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_wrig));

        tileArray[116] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_wtop_bot));

        tileArray[117] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_top_wbot));

        tileArray[118] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lefx_rigx));

        tileArray[119] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lefx_rig));

        tileArray[120] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_rigx));

        tileArray[121] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_lef_rig));

        tileArray[122] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_topx_botx));

        tileArray[123] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_topx_bot));

        tileArray[124] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_top_botx));

        tileArray[125] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_top_bot));

        tileArray[126] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_lef_bot));

        tileArray[127] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_lef_top));

        tileArray[128] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_top_rig));

        tileArray[129] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_pipe_bot_rig));

        tileArray[130] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_top_bot));

        tileArray[131] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_top_rig_bot));

        tileArray[132] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_top_rig));

        tileArray[133] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_rig_bot));

        tileArray[134] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_pipe_lef_top_rig_bot));

        tileArray[135] = new Tile(true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_wood_pile));

        tileArray[136] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_spider_top));

        tileArray[137] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spider_top_bot));

        tileArray[138] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spider_top_lef));

        tileArray[139] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spider_top_rig));

        tileArray[140] = new Tile(false,
                BitmapFactory.decodeResource(res, R.drawable.tile_bk_spiderweb_top));

        tileArray[141] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spiderweb_top_bot));

        tileArray[142] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spiderweb_top_lef));

        tileArray[143] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_spiderweb_top_rig));

        tileArray[144] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_ladder_top));

        tileArray[145] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_ladder_bot));

        tileArray[146] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky1));

        tileArray[147] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky2));

        tileArray[148] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky3));

        tileArray[149] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky4));

        tileArray[150] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky5));

        tileArray[151] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky6));

        tileArray[152] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky7));

        tileArray[153] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky8));

        tileArray[154] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_sky9));


        tileArray[155] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_gargoyle_left_darker));

        tileArray[156] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_gargoyle_right_darker));

        tileArray[157] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_bottom_left_darker));

        tileArray[158] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_bottom_right_darker));

        tileArray[159] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_top_left_darker));

        tileArray[160] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_top_right_darker));

        tileArray[161] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_roof_fence_darker));

        tileArray[162] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_block_under_gargoyle_left_darker));

        tileArray[163] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_house_block_under_gargoyle_right_darker));

        tileArray[164] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stairs_left));

        tileArray[165] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stairs_right));

        tileArray[166] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_steep_bot_lef));

        tileArray[167] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_stone_wall_steep_bot_rig));

        tileArray[168] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_brick_wall_dark));

        tileArray[169] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_floor));

        tileArray[170] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_wall));

        tileArray[171] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling));

        tileArray[172] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling_arc_top_lef));

        tileArray[173] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling_arc_top_mid));

        tileArray[174] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling_arc_top_rig));

        tileArray[175] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling_arc_bot_lef));

        tileArray[176] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_ceiling_arc_bot_mid));

        tileArray[177] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling_arc_bot_rig));

        tileArray[178] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_ceiling_arc_bot_lef_shadow));

        tileArray[179] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_ceiling_arc_bot_rig_shadow));

        tileArray[180] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_ceiling_shadow));

        tileArray[181] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_pilon_bot));

        tileArray[182] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_pilon_mid_bot));

        tileArray[183] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_pilon_mid_top));

        tileArray[184] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_pilon_top));

        tileArray[185] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_vase));

        tileArray[186] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_vase_plant1));

        tileArray[187] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_vase_plant2));

        tileArray[188] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_window_bot));

        tileArray[189] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_window_mid));

        tileArray[190] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_window_top));

        tileArray[191] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_wallpaper_bot));

        tileArray[192] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_wallpaper));

        tileArray[193] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_wallpaper_top));

        tileArray[194] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_window_bot));


        tileArray[195] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_1));

        tileArray[196] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_2));

        tileArray[197] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_3));

        tileArray[198] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_4));

        tileArray[199] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_5));

        tileArray[200] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_6));

        tileArray[201] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_shelf_7));

        tileArray[202] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_1));

        tileArray[203] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_2));

        tileArray[204] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_3));

        tileArray[205] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_4));

        tileArray[206] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_5));

        tileArray[207] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_6));

        tileArray[208] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_shelf_7));

        tileArray[209] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_marble_floor_dark));

        tileArray[210] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_corridor_marble_ceiling));

        tileArray[211] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_corridor_marble_ceiling_carrier));

        tileArray[212] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_wall_candels));

        tileArray[213] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_desk_top_lef));

        tileArray[214] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_desk_top_mid));

        tileArray[215] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_library_desk_top_rig));

        tileArray[216] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_desk_bot_lef));

        tileArray[217] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_desk_bot_mid));

        tileArray[218] = new Tile(true,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_fr_library_desk_bot_rig));

        tileArray[219] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_top_lef));

        tileArray[220] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_top_mid));

        tileArray[221] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_top_rig));

        tileArray[222] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_bot_lef));

        tileArray[223] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_bot_mid));

        tileArray[224] = new Tile(false,
                BitmapFactory.decodeResource(res,
                        R.drawable.tile_bk_fireplace_bot_rig));


        // Like the tiles, the index is the entity id used elsewhere. Slots 0 to 40 are filled and
        // 41 to 99 stay null.
        entityArray = new Entity[100];

        // The leading int groups entities; entries sharing a value, such as the doors built with
        // 1, are constructed the same way. The boolean after it is set per entity.
        entityArray[0] = new Entity(0, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_spike_fence));

        // Two bitmaps give a closed and an open state; the closed image is passed first.
        entityArray[1] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_open));

        entityArray[2] = new Entity(0, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_spike_fence_ceil));

        // Six angles of the blade are passed in order, one frame each.
        entityArray[3] = new Entity(0, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_0),
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_15),
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_30),
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_45),
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_60),
                BitmapFactory.decodeResource(res, R.drawable.spr_rotory_blade_75));

        // This overload takes an extra short before the bitmaps; the same value 2 is used for the
        // green button at index 11.
        entityArray[4] = new Entity(2, false, (short) 2,
                BitmapFactory.decodeResource(res, R.drawable.spr_button_red),
                BitmapFactory.decodeResource(res, R.drawable.spr_button_red));

        entityArray[5] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.block_medusa_large));

        entityArray[6] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_hint_note));

        entityArray[7] = new Entity(5, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_0),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_1),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_2),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_3),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_4),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_lit_5));


        // The same mask bitmap is decoded twice, so both states show the same image.
        entityArray[8] = new Entity(6, false,
                BitmapFactory.decodeResource(res, R.drawable.tile_default_mask),
                BitmapFactory.decodeResource(res, R.drawable.tile_default_mask));

        // Tile drawables are decoded again here for entities, giving them bitmaps separate from
        // the copies held in tileArray.
        entityArray[9] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_ground_paved));

        entityArray[10] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.tile_fr_ground));


        //ID index 11
        entityArray[11] = new Entity(2, false, (short) 2,
                BitmapFactory.decodeResource(res, R.drawable.spr_button_green),
                BitmapFactory.decodeResource(res, R.drawable.spr_button_green));


        //ID index 12
        entityArray[12] = new Entity(7, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_flameless),
                BitmapFactory.decodeResource(res, R.drawable.spr_torch_flameless));

        //ID index 13
        entityArray[13] = new Entity(8, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_with_keyhole),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_open));

        //ID index 14
        entityArray[14] = new Entity(9, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_blocked),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_open));


        //ID index 15
        entityArray[15] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_journal),
                BitmapFactory.decodeResource(res, R.drawable.spr_journal));


        //ID index 16
        entityArray[16] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_repellent),
                BitmapFactory.decodeResource(res, R.drawable.spr_repellent));

        //ID index 17
        entityArray[17] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_lantern),
                BitmapFactory.decodeResource(res, R.drawable.spr_lantern));

        //ID index 18
        entityArray[18] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_key),
                BitmapFactory.decodeResource(res, R.drawable.spr_key));

        //ID index 19
        entityArray[19] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_gear),
                BitmapFactory.decodeResource(res, R.drawable.spr_gear));

        //ID index 20
        entityArray[20] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_glasses),
                BitmapFactory.decodeResource(res, R.drawable.spr_glasses));

        //ID index 21
        entityArray[21] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_coffee),
                BitmapFactory.decodeResource(res, R.drawable.spr_coffee));

        //ID index 22
        entityArray[22] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.spr_rail_platform));


        //ID index 23
        entityArray[23] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_white_high),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_white_high_open));

        //ID index 24
        entityArray[24] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_airplane),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_airplane_open));

        //ID index 25
        entityArray[25] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_blade),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_blade_open));

        //ID index 26
        entityArray[26] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_torch),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_torch_open));

        //ID index 27
        entityArray[27] = new Entity(9, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_blocked),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_open));


        //ID index 28
        entityArray[28] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high),
                BitmapFactory.decodeResource(res, R.drawable.spr_door_original_high_open));


        //ID index 29
        entityArray[29] = new Entity(10, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_curtain_open));

        //ID index 30
        entityArray[30] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.spr_corridor_vase));

        //ID index 31
        entityArray[31] = new Entity(3, true,
                BitmapFactory.decodeResource(res, R.drawable.spr_corridor_window_bot));

        //ID index 32
        entityArray[32] = new Entity(1, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_corridor_window),
                BitmapFactory.decodeResource(res, R.drawable.spr_corridor_window_open));

        //ID index 33
        entityArray[33] = new Entity(0, false,
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_1),
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_2),
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_3),
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_4),
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_5),
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_6),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_1),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_2),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_3),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_4),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_5),
                BitmapFactory.decodeResource(res, R.drawable.bat_lef_6));

        //ID index 34
        entityArray[34] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_gojko));


        //ID index 35
        entityArray[35] = new Entity(5, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_gojko_torch));


        //ID index 36
        entityArray[36] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.blue_diamond),
                BitmapFactory.decodeResource(res, R.drawable.blue_diamond));

        //ID index 37
        entityArray[37] = new Entity(10, false,
                BitmapFactory.decodeResource(res, R.drawable.bat_rig_upside_down));

        //ID index 38
        entityArray[38] = new Entity(4, false,
                BitmapFactory.decodeResource(res, R.drawable.gearbox_empty));


        //ID index 39
        entityArray[39] = new Entity(10, false,
                BitmapFactory.decodeResource(res, R.drawable.gearbox_1),
                BitmapFactory.decodeResource(res, R.drawable.gearbox_2),
                BitmapFactory.decodeResource(res, R.drawable.gearbox_3),
                BitmapFactory.decodeResource(res, R.drawable.gearbox_4),
                BitmapFactory.decodeResource(res, R.drawable.gearbox_5),
                BitmapFactory.decodeResource(res, R.drawable.gearbox_6));


        //ID index 40
        entityArray[40] = new Entity(5, false,
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_1),
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_2),
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_3),
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_4),
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_5),
                BitmapFactory.decodeResource(res, R.drawable.spr_fireplace_fire_6));


        // menu item bitmaps
        menuParcel = BitmapFactory.decodeResource(res, R.drawable.menu_parcel);

        // Each menu item has a normal and a dark version; both are decoded so either can be drawn
        // without a later decode.
        menuJournal = BitmapFactory.decodeResource(res, R.drawable.menu_journal);
        menuJournalShadow = BitmapFactory.decodeResource(res,
                R.drawable.menu_journal_dark);

        menuRepellent = BitmapFactory.decodeResource(res, R.drawable.menu_repellent);
        menuRepellentShadow = BitmapFactory.decodeResource(res,
                R.drawable.menu_repellent_dark);

        menuLantern = BitmapFactory.decodeResource(res, R.drawable.menu_lantern);
        menuLanternShadow = BitmapFactory.decodeResource(res, R.drawable.menu_lantern_dark);

        menuKey = BitmapFactory.decodeResource(res, R.drawable.menu_key);
        menuKeyShadow = BitmapFactory.decodeResource(res, R.drawable.menu_key_dark);

        menuGear = BitmapFactory.decodeResource(res, R.drawable.menu_gear);
        menuGearShadow = BitmapFactory.decodeResource(res, R.drawable.menu_gear_dark);

        menuGlasses = BitmapFactory.decodeResource(res, R.drawable.menu_glasses);
        menuGlassesShadow = BitmapFactory.decodeResource(res, R.drawable.menu_glasses_dark);

        menuCoffee = BitmapFactory.decodeResource(res, R.drawable.menu_coffee);
        menuCoffeeShadow = BitmapFactory.decodeResource(res, R.drawable.menu_coffee_dark);

        menuDiamond = BitmapFactory.decodeResource(res, R.drawable.menu_diamond);
        menuDiamondShadow = BitmapFactory.decodeResource(res,
                R.drawable.menu_diamond_dark);


        // Entity portraits
        portraitCnt = 7;
        // Sized portraitCnt + 1 = 8, so indices 0 to 7 are all valid and all filled below.
        portraitArray = new Bitmap[portraitCnt + 1];
        portraitArray[0] = BitmapFactory.decodeResource(res,
                R.drawable.prt_djura_drawing);
        portraitArray[1] = BitmapFactory.decodeResource(res,
                R.drawable.prt_gazda_drawing);
        portraitArray[2] = BitmapFactory.decodeResource(res, R.drawable.prt_hint);
        portraitArray[3] = BitmapFactory.decodeResource(res,
                R.drawable.prt_vamp_drawing);
        portraitArray[4] = BitmapFactory.decodeResource(res, R.drawable.prt_bag);
        portraitArray[5] = BitmapFactory.decodeResource(res, R.drawable.prt_andrej);
        portraitArray[6] = BitmapFactory.decodeResource(res, R.drawable.prt_milos);
        portraitArray[7] = BitmapFactory.decodeResource(res, R.drawable.prt_djura);

        // Illustrations; index 0 stays empty
        illustrationCnt = 13;
        // Sized illustrationCnt + 1 = 14; slot 0 remains null, so illustration ids start at 1 and
        // run to 13.
        illustrationArray = new Illustration[illustrationCnt + 1];
        // Frames are passed as pressed and unpressed pairs, one pair for right, left and center,
        // giving six bitmaps in that order.
        illustrationArray[1] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_right_pressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_left_pressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_center_pressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_jump_arrows_for_note_unpressed));

        illustrationArray[2] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.ill_bt_action),
                BitmapFactory.decodeResource(res, R.drawable.ill_bt_action_pressed));

        illustrationArray[3] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.ill_bt_scroll),
                BitmapFactory.decodeResource(res, R.drawable.ill_bt_scroll_pressed));

        // Single-image illustrations reuse the menu item drawables but decode their own copies.
        illustrationArray[4] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_journal));

        illustrationArray[5] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_coffee));

        illustrationArray[6] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_key));

        illustrationArray[7] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_lantern));

        illustrationArray[8] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_repellent));

        illustrationArray[9] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_gear));

        illustrationArray[10] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_glasses));

        illustrationArray[11] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.ill_bag_to_door));

        illustrationArray[12] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.menu_diamond));

        // Three bitmaps: the unpressed state first, then left pressed, then right pressed.
        illustrationArray[13] = new Illustration(
                BitmapFactory.decodeResource(res, R.drawable.ill_regular_buttons_unpressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_regular_buttons_lef_pressed),
                BitmapFactory.decodeResource(res, R.drawable.ill_regular_buttons_rig_pressed));


        // DST_ATOP transfer mode for compositing sprites
        xfer = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);


    }



}
