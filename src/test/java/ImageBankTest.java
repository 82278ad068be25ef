/*
 * Checks ImageBank's frame table after boot: the sizes of cut-out and whole-image frames, that
 * frameMM12 is its last row, and the index helpers for digits, dice and bars.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Frame lookups the screens draw with. */
public class ImageBankTest {
    @Test
    public void cutOutRowsGiveTheirOwnSizeAndWholeImageRowsTheImagesSize() throws Exception {
        GameHarness.boot();
        assertEquals(83, ImageBank.getFrameWidth(ImageBank.frameDuiDa0));
        assertEquals(52, ImageBank.getFrameHeight(ImageBank.frameDuiDa0));
        assertEquals(26, ImageBank.getFrameWidth(ImageBank.frameRoadBlock));
        assertEquals(26, ImageBank.getFrameHeight(ImageBank.frameRoadBlock));
        assertEquals(176, ImageBank.getFrameWidth(ImageBank.frameBackGround));
        assertEquals(70, ImageBank.getFrameHeight(ImageBank.frameTiShiKuang));
        assertEquals(ImageBank.frameTable.length - 1, ImageBank.frameMM12);
    }

    @Test
    public void digitAndDieFramesFollowTheirRows() throws Exception {
        // The true and false rows for one value lie 10 entries apart, 39 against 29; adjustIndex
        // maps 1 and 6 to the first and sixth bar frames.
        assertEquals(39, ImageBank.selectFrameIndex(3, true));
        assertEquals(29, ImageBank.selectFrameIndex(3, false));
        assertEquals(9, ImageBank.frameTable[ImageBank.selectFrameIndex(0, true)][2]);
        assertEquals(ImageBank.frameTiLiTiao1, ImageBank.adjustIndex(1));
        assertEquals(ImageBank.frameTiLiTiao6, ImageBank.adjustIndex(6));
    }
}
