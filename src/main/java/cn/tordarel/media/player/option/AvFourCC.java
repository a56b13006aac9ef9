package cn.tordarel.media.player.option;

public class AvFourCC {
    // FourCC codes packed little-endian: "RV16", "RV32", "YV12"
    public static int SDL_FCC_RV16  = 909203026;
    public static int SDL_FCC_RV32  = 842225234;
    public static int SDL_FCC_YV12  = 842094169;

}
