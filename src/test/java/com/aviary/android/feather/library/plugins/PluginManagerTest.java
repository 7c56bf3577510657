/*
 * Builds a small plug-in package with aapt from string arrays, raw resources and asset files,
 * installs it in Robolectric's package manager, and checks what the internal and external plug-in
 * wrappers report about it. installPack runs before each test. It writes the sources into a
 * temporary folder, packages them into pack.apk, registers a PackageInfo that points at that file,
 * and adds the file to the package's AssetManager so its resources and assets can be read. The
 * internal tests read stream contents back from the package, while the external test builds its
 * plug-in from a JSON description instead.
 */
package com.aviary.android.feather.library.plugins;

import static com.aviary.android.feather.library.content.FeatherIntent$PluginType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import com.aviary.android.feather.library.services.PluginService$StickerType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The README's example: plug-ins over a pack that the test builds with aapt and installs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginManagerTest {
	/**
	 * One package name is shared by the manifest, the installed PackageInfo and every pack the
	 * tests create.
	 */
	static final String PACK = "com.example.stickerpack";
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Context context;

	@Before
	public void installPack() throws Exception {
		File dir = tmp.getRoot();
		// The manifest only names the package, which is all aapt needs here to package the
		// resources.
		put(dir, "AndroidManifest.xml", "<manifest package='" + PACK + "'/>");
		// Each plug-in type takes its names from a string array: one sticker, one border and two
		// filters.
		put(dir, "res/values/lists.xml", "<resources><string-array name='stickers_list'><item>star</item></string-array>"
				+ "<string-array name='borders_list'><item>frame</item></string-array>"
				+ "<string-array name='filters_list'><item>vintage</item><item>mono</item></string-array></resources>");
		// The raw files hold text rather than images, so the tests can compare stream contents as
		// strings; for example, _star holds small star.
		put(dir, "res/raw/_star.png", "small star");
		put(dir, "res/raw/__star.png", "large star");
		put(dir, "assets/stickers/small/heart.png", "small heart");
		put(dir, "assets/stickers/heart.png", "heart");
		File apk = new File(dir, "pack.apk");
		// Runs aapt, which must be on the PATH, over the manifest, res and assets folders, and
		// fails the setup unless it exits with 0; -0 with an empty extension leaves every file
		// uncompressed.
		assertEquals(0, new ProcessBuilder("aapt", "package", "-0", "", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
				"-A", dir + "/assets", "-F", apk.getPath()).inheritIO().start().waitFor());
		context = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = PACK;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACK;
		// Both source paths point at the built apk.
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(context.getPackageManager()).installPackage(info);
		// Adding the apk to that package's AssetManager is what makes its resources and assets
		// readable through the context.
		context.getPackageManager().getResourcesForApplication(PACK).getAssets().addAssetPath(apk.getPath());
	}

	@Test
	public void internalPluginListsAndOpensItsPack() throws Exception {
		// Version 2 packs keep stickers as raw resources: "_" + key small, "__" + key large.
		PluginManager$InternalPlugin raw = new PluginManager$InternalPlugin(context,
				new FeatherInternalPack(PACK, TYPE_STICKER | TYPE_BORDER | TYPE_FILTER, 2));
		assertArrayEquals(new String[] { "star" }, raw.listStickers());
		assertArrayEquals(new String[] { "frame" }, raw.listBorders());
		assertArrayEquals(new String[] { "vintage", "mono" }, raw.listFilters());
		// Large resolves to the __star resource, whose content is large star.
		assertEquals("large star", read(raw.getStickerStream("star", PluginService$StickerType.Large)));
		try {
			// A key with no matching resource throws NameNotFoundException.
			raw.getStickerStream("moon", PluginService$StickerType.Small);
			fail();
		} catch (NameNotFoundException expected) {
		}
		// Other packs keep them in assets: the size folder first, then stickers/.
		PluginManager$InternalPlugin assets = new PluginManager$InternalPlugin(context, new FeatherInternalPack(PACK, TYPE_STICKER, 1));
		// Asset stickers are listed by file name, extension included.
		assertArrayEquals(new String[] { "heart.png" }, assets.listStickers());
		assertEquals(0, assets.getNumBorders());
		assertEquals("small heart", read(assets.getStickerStream("heart.png", PluginService$StickerType.Small)));
		assertEquals("heart", read(assets.getStickerStream("heart.png", PluginService$StickerType.Large)));
		try {
			// A missing asset throws FileNotFoundException rather than NameNotFoundException.
			assets.getStickerStream("moon.png", PluginService$StickerType.Small);
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void externalPluginReportsItsPack() throws Exception {
		File icon = tmp.newFile("icon.png");
		// Writes an 8x8 PNG so the icon url in the JSON points at a real image file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", icon);
		PluginManager$ExternalPlugin plugin = new PluginManager$ExternalPlugin(context, new FeatherExternalPack(new ExternalType(
				new JSONObject().put("packageName", PACK).put("label", "Stickers").put("iconUrl", icon.toURI().toString())
						.put("pluginType", TYPE_STICKER).put("numStickers", 12).put("needsPurchase", true))));
		assertEquals("Stickers", plugin.getLabel(TYPE_STICKER));
		assertNotNull(plugin.getIcon(TYPE_STICKER));
		assertEquals(12, plugin.getNumStickers());
		assertEquals(0, plugin.getNumFilters());
		assertTrue(plugin.isSticker());
		assertFalse(plugin.isFree());
		assertFalse(plugin.isLocal());
	}

	/**
	 * Writes the text as UTF-8 to a path under dir, creating any folders it needs.
	 */
	static void put(File dir, String path, String text) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it in every case, even when the read fails.
	 */
	static String read(InputStream in) throws Exception {
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
