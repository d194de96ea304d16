/*
 * Loads an OTA firmware image for a target device, from an Android asset or from a file on disk,
 * and decides which of its images the device should receive. loadImage branches first on the
 * request's source type and then on the device chip type (16, 17 or anything else). Chip 17 and
 * other chips read from assets are handed to SecureImageChecker and GenericImageLoader. Each
 * inline branch checks the path and suffix, asks MultiPackManager whether one item of a combined
 * pack must be chosen, and then either walks the sections of an ImagePackage or, when no package
 * loads, reads the file as one single image. Images are filtered into an ImageResult by the file
 * indicator mask, IC type, version and optionally section size; getValidImages returns just the
 * accepted list, and checked exceptions leave through sneakyThrow, so no throws clause is
 * declared.
 */
package com.realsil.sdk.dfu.image;

import android.content.Context;
import android.text.TextUtils;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.checker.GenericImageLoader;
import com.realsil.sdk.dfu.checker.ImageChecker;
import com.realsil.sdk.dfu.checker.SectionChecker;
import com.realsil.sdk.dfu.checker.SecureImageChecker;
import com.realsil.sdk.dfu.info.DfuEvent;
import com.realsil.sdk.dfu.info.ImageResult;
import com.realsil.sdk.dfu.model.ImageData;
import com.realsil.sdk.dfu.model.ImageFlags;
import com.realsil.sdk.dfu.model.ImageRequest;
import com.realsil.sdk.dfu.model.ImageSection;
import com.realsil.sdk.dfu.multipack.MultiPackManager;
import com.realsil.sdk.dfu.multipack.PackItem;
import com.realsil.sdk.dfu.utils.FileUtils;
import app.ble.log.IndexedLogger;
import support.core.base.common.file.FileSuffixUtils;
import support.core.base.common.logger.Logger2;
import app.dfu.DfuTargetFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads OTA image files and validates their content against the target device
 * (version, IC type, bank and section size checks).
 */
public class ImageFileLoader extends ImageChecker {

    /**
     * Loads and validates an OTA image based on the provided request.
     * Supports loading from assets, direct file paths, or combined pack files.
     *
     * @param request The image request containing source type, path, and validation flags.
     * @return {@link ImageResult} containing all loaded and valid images/sections, or null if
     * the request is null or the asset file cannot be opened.
     * @throws DfuException If validation fails (e.g., IC mismatch, low version) or resource is missing.
     */
    public static ImageResult loadImage(ImageRequest request) {
        // The whole body sits in one try so that any Throwable raised below, checked or unchecked,
        // reaches the catch at the end and is rethrown unchanged through sneakyThrow, instead of
        // being wrapped or declared.
        try {
            ImageResult imageResult = null;

            // A null request yields null rather than an exception, so getValidImages also returns
            // null in this case.
            if (request == null) {
                return null;
            }

            Logger2.debug(request.toString());

            // The device may be absent. Every later access that is guarded by "device != null"
            // falls back to the request's own values, such as icType, or to defaults such as
            // budNumber 1.
            DfuEvent device = request.device;
            // targetIc selects the branch below. Without a device it is 0, which matches neither
            // 16 nor 17. So a request with no device goes to GenericImageLoader for assets, or to
            // the last file branch for paths.
            int targetIc = device != null ? device.chipType : 0;
            String filePath = request.path;
            String suffix = request.getSuffix();
            // The indicator mask and the four check switches are read once here, and every branch
            // below uses these locals rather than the request fields.
            int fileIndicator = request.fileIndicator;
            boolean versionCheck = request.versionCheckEnabled;
            boolean icCheck = request.icCheckEnabled;
            boolean bankCheck = request.bankCheckEnabled;
            boolean sizeCheck = request.sectionSizeCheckEnabled;

            // Load from assets
            if (request.sourceType == 1) {
                // Only chip type 16 is handled inline for asset sources. Chip type 17 and all
                // other values are delegated at the end of this if chain.
                if (targetIc == 16) {
                    Context context = request.context;
                    // The context is required because the asset is opened through
                    // context.getAssets(), and the package loader below also receives it.
                    if (context == null) {
                        throw new DfuException("invalid context", 4097);
                    }

                    // An empty or null path is rejected with code 4098 before any suffix or asset
                    // lookup takes place.
                    if (TextUtils.isEmpty(filePath)) {
                        throw new DfuException("invalid path", 4098);
                    }

                    // The suffix is compared case-insensitively with request.getSuffix(), so a
                    // suffix that differs only in letter case passes. A null suffix fails with
                    // code 4099.
                    String fileSuffix = FileSuffixUtils.getSuffix(filePath);
                    if (fileSuffix == null || !fileSuffix.equalsIgnoreCase(suffix)) {
                        Logger2.warn("the file suffix is not right, suffix=" + fileSuffix);
                        throw new DfuException("invalid suffix", 4099);
                    }

                    // Failing to open the asset is not turned into a DfuException. The method logs
                    // the error and returns null, the same result as for a null request.
                    InputStream is = null;
                    try {
                        is = context.getAssets().open(filePath);
                    } catch (IOException e) {
                        Logger2.error(e.toString());
                        e.printStackTrace();
                        return null;
                    }

                    // otaVersion starts at 1 and is replaced by the device's value when a device
                    // exists. In this branch it only feeds the log line below.
                    int otaVersion = 0x01;

                    ImageData imageData = null;

                    // The result object is created only after the asset opened successfully. Its
                    // path and file name come from the requested asset path.
                    imageResult = new ImageResult();
                    imageResult.path = filePath;
                    imageResult.fileName = FileUtils.getFileName(filePath);

                    // allImages collects every image extracted from the file, validImages only
                    // those that passed the enabled checks, and validSections the sections behind
                    // the accepted images, in the same order. In the single-image path below,
                    // validSections stays empty.
                    List<ImageSection> validSections = new ArrayList<>();
                    List<ImageData> allImages = new ArrayList<>();
                    List<ImageData> validImages = new ArrayList<>();

                    // icType is the IC type expected by the device side. It comes from the request
                    // and is replaced by the device's icType when a device is present, and it is
                    // later passed to checkIcType as the reference.
                    int icType = request.icType;
                    if (device != null) {
                        otaVersion = device.otaVersion;
                        icType = device.icType;
                        // The result's icType is only a seed here. It is overwritten by the
                        // package's icType, or by the single image's icType, once the file has
                        // been parsed.
                        imageResult.icType = device.icType;
                    } else {
                        imageResult.icType = request.icType;
                    }

                    Logger2.info(String.format(Locale.US,
                            "device >> otaVersion=%d, icType=0x%02X", otaVersion, icType));
                    Logger2.info(String.format(Locale.US,
                            "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b",
                            fileIndicator, filePath, versionCheck));

                    // This flag records that at least one image was rejected by the version check.
                    // Together with an empty validImages list, it triggers the low-version error
                    // after loading.
                    boolean failedToUpdateVersion = false;

                    // A null manager means the input is loaded directly as one ImagePackage. A
                    // non-null manager means one item of a combined pack must be selected and
                    // loaded instead.
                    MultiPackManager manager = MultiPackManager.create(request);
                    ImagePackage pack = null;
                    PackItem item;
                    if (manager == null) {
                        Logger2.debug("multiPackManager == null");
                        // ImagePackage.load receives the already opened asset stream. If it
                        // returns null, the code below falls back to reading the asset as a single
                        // image.
                        pack = ImagePackage.load(context, filePath, is);
                    } else {
                        Logger2.debug(manager.toString());
                        // budNumber defaults to 1 when no device is known. With a device, its
                        // packIndex is used, but only if the device supports combined packs or has
                        // packMode 1; otherwise the error with code 4104 is thrown.
                        int budNumber = 1;

                        if (device != null) {
                            if (device.combinePackSupported || device.packMode == 1) {
                                budNumber = device.packIndex;
                            } else {
                                throw DfuTargetFactory.newDfuTarget(
                                        "single device not support combine pack file.",
                                        "single device not support combine pack file.",
                                        4104);
                            }
                        }

                        // The pack item is looked up by bud number. A missing item aborts with
                        // code 4104 rather than falling back to the whole file.
                        item = manager.getItem(budNumber);

                        if (item != null) {
                            // The package is parsed from the chosen item's own stream, not from
                            // the asset stream opened earlier.
                            pack = ImagePackage.load(context, filePath, item.getStream());
                        } else {
                            Logger2.debug(String.format("no bud item exist"));
                            throw new DfuException("no combine bud item exist.",
                                    4104);
                        }
                    }

                    // A parsed package marks the result as package-based and replaces the IC type
                    // with the package's own, so the IC check and the section reads below both use
                    // the package value.
                    if (pack != null) {
                        imageResult.packageLoaded = true;
                        imageResult.icType = pack.icType;
                        imageResult.packSections = pack.sections;

                        // check ic type
                        if (icCheck && device != null) {
                            // The package's IC type is compared against the device-side value.
                            // This happens only when both IC checking is enabled and a device
                            // exists, and it runs before any section is read.
                            checkIcType(imageResult.icType, icType);
                        }

                        // check pack data
                        for (int i = 0; i < 0x10; i++) {
                            // Each of the 16 slots i reads its own two bits of bankBits, at bit
                            // position 2*i. Value 1 selects bitNumber 16+i, value 0 selects 16+i
                            // only when bankMode is 2 and i otherwise, and values 2 or 3 select i.
                            // Example: bankBits 0x4 gives slot 1 the value (0x4 >> 2) & 3 = 1, so
                            // bitNumber 17. Slot 0 has value 0, so it gives 16 with bankMode 2 and
                            // 0 otherwise.
                            int bank = (device.bankBits >> (i * 2)) & 0x03;
                            int bitNumber = 0;
                            if (bank == 0) {
                                bitNumber = (device.bankMode == 2) ? (0x10 + i) : i;
                            } else if (bank == 1) {
                                bitNumber = 0x10 + i;
                            } else {
                                bitNumber = i;
                            }

                            // Sections whose bit is not set in the file indicator mask are skipped
                            // before the package is touched, so they appear in none of the three
                            // lists.
                            if (!ImageFlags.isEnabled(fileIndicator, bitNumber)) {
                                IndexedLogger.logWithIndex("image file disable: bitNumber=", bitNumber);
                                continue;
                            }

                            // A slot with no section in the package, or whose section yields no
                            // image for this IC type, is skipped silently. This is neither an
                            // error nor a version failure.
                            ImageSection section = pack.getSection(bitNumber);
                            if (section != null) {
                                imageData = section.getImage(context, imageResult.icType);
                            } else {
                                imageData = null;
                            }

                            if (imageData == null) {
                                continue;
                            }

                            // Every extracted image enters allImages before the version check, so
                            // allImages can hold images that end up rejected.
                            allImages.add(imageData);

                            // checkImageVersion is given the section's bitNumber. A result of 1
                            // accepts the image and its section together, and any other value
                            // leaves the image only in allImages and sets the failure flag.
                            if (versionCheck) {
                                int verificationResult = checkImageVersion(bitNumber,
                                        imageData, device);
                                if (1 == verificationResult) {
                                    validImages.add(imageData);
                                    validSections.add(section);
                                } else {
                                    failedToUpdateVersion = true;
                                }
                            } else {
                                validImages.add(imageData);
                                validSections.add(section);
                            }

                        }

                        // close the package
                        try {
                            // The package is closed after all slots have been processed. A failure
                            // while closing is only logged, so it cannot discard the images
                            // already collected.
                            pack.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger2.error(e.toString());
                        }
                    } else {
                        // load the single bin file
                        try {
                            // With no package parsed, the asset is read as a single image starting
                            // at offset 0, and the icCheck switch is passed through to the loader.
                            imageData = ImageChecker.loadAssetImage(context, imageResult.icType,
                                    filePath, 0L, icCheck);

                            if (imageData != null) {
                                // The single image is recorded in allImages before any check. The
                                // result's icType and version are then taken from the image
                                // itself.
                                allImages.add(imageData);

                                imageResult.icType = imageData.icType;
                                imageResult.version = imageData.version;

                                if (icCheck && device != null) {
                                    // The cast keeps only the low 8 bits of the image's IC type
                                    // before the comparison. For example, 0x105 becomes 0x05.
                                    checkIcType((byte) imageResult.icType, icType);
                                }

                                if (versionCheck) {
                                    // The version check for a single image uses the overload
                                    // without a bitNumber. Accepted images go into validImages
                                    // only, because no section object exists here.
                                    int verificationResult = checkImageVersion(
                                            imageData, device);
                                    if (1 == verificationResult) {
                                        validImages.add(imageData);
                                    } else {
                                        failedToUpdateVersion = true;
                                    }
                                } else {
                                    validImages.add(imageData);
                                }
                            }

                        } catch (IOException e) {
                            // Read errors of the single image are turned into a DfuException with
                            // code 4097 that carries the original message.
                            e.printStackTrace();
                            // rethrow the errmgs
                            throw new DfuException(e.getMessage(), 4097);
                        }
                    }

                    // The low-version error needs all three conditions: version checking on, at
                    // least one image rejected by version, and nothing accepted. Example: two
                    // sections where one fails and one passes produce no error and one valid
                    // image; if both fail, code 278 is thrown. Images dropped for other reasons
                    // never raise it.
                    if (versionCheck && failedToUpdateVersion) {
                        if (validImages.size() < 1) {
                            throw DfuTargetFactory.newDfuTarget(
                                    "LOW IMAGE VERSION",
                                    "LOW IMAGE VERSION",
                                    278);
                        }
                    }

                    // The lists are attached only at the end, so an exception thrown above never
                    // returns a partly filled result.
                    imageResult.allImages = allImages;
                    imageResult.validImages = validImages;
                    imageResult.validSections = validSections;
                } else if (targetIc == 17) {
                    // Asset requests for chip type 17 are fully delegated to SecureImageChecker,
                    // which builds its own ImageResult.
                    imageResult = SecureImageChecker.loadImage(request);
                } else {
                    // Asset requests for every other chip type, including 0 when no device is
                    // given, are delegated to GenericImageLoader.
                    imageResult = GenericImageLoader.loadImage(request);
                }
            } else {
                // check image data
                if (targetIc == 16) {
                    // For file sources, chip type 16 repeats the path and suffix checks of the
                    // asset branch with the same codes, 4098 and 4099.
                    if (TextUtils.isEmpty(filePath)) {
                        throw new DfuException("invalid path", 4098);
                    }

                    String fileSuffix = FileSuffixUtils.getSuffix(filePath);
                    if (fileSuffix == null || !fileSuffix.equalsIgnoreCase(suffix)) {
                        Logger2.warn("the file suffix is not right, suffix=" + fileSuffix);
                        throw new DfuException("invalid suffix", 4099);
                    }

                    // The file must exist on disk, otherwise code 4100 is thrown. Its path, name
                    // and length are then copied into the result.
                    File file = new File(filePath);
                    if (!file.exists()) {
                        throw new DfuException("image file not exist",
                                4100);
                    }

                    imageResult = new ImageResult();
                    imageResult.path = file.getPath();
                    imageResult.fileName = file.getName();
                    imageResult.fileSize = file.length();

                    Logger2.info(String.format(Locale.US,
                            "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b, bankCheckEnabled=%b\uff0c isSectionSizeCheckEnabled=%b",
                            fileIndicator,
                            filePath,
                            versionCheck,
                            bankCheck,
                            sizeCheck));

                    // otaVersion again defaults to 1 and is only logged in this branch. The IC
                    // type seed follows the same device-over-request rule as the asset branch.
                    int otaVersion = 0x01;
                    ImagePackage pack = null;
                    PackItem item;
                    List<ImageSection> validSections = new ArrayList<>();
                    List<ImageData> allImages = new ArrayList<>();
                    List<ImageData> validImages = new ArrayList<>();

                    int icType = request.icType;
                    if (device != null) {
                        otaVersion = device.otaVersion;
                        icType = device.icType;
                    }

                    imageResult.icType = icType;

                    Logger2.info(String.format(Locale.US,
                            "device >> otaVersion=%d, icType=0x%02X", otaVersion, icType));

                    boolean failedToUpdateVersion = false;

                    MultiPackManager manager = MultiPackManager.create(request);

                    // fileOffset remains 0 unless a combined-pack item is chosen. It is then that
                    // item's offset, which the single-image fallback below reuses when no package
                    // parses.
                    long fileOffset = 0;

                    if (manager == null) {
                        Logger2.debug("multiPackManager == null");
                        pack = ImagePackage.load(filePath);
                    } else {
                        Logger2.info(manager.toString());
                        // Bud selection works as in the asset branch. The device's packIndex is
                        // used only when combined packs are supported or packMode is 1, and a
                        // missing item throws code 4104.
                        int budNumber = 1;

                        if (device != null) {
                            if (device.combinePackSupported || device.packMode == 1) {
                                budNumber = device.packIndex;
                            } else {
                                throw DfuTargetFactory.newDfuTarget(
                                        "single device not support combine pack file.",
                                        "single device not support combine pack file.",
                                        4104);
                            }
                        }

                        item = manager.getItem(budNumber);

                        if (item != null) {
                            Logger2.info(item.toString());
                            fileOffset = item.offset;
                            // The package is parsed from the item's stream, and the item's offset
                            // within the file is passed along with it.
                            pack = ImagePackage.load(filePath, item.offset, item.getStream());
                        } else {
                            Logger2.debug(String.format("no bud item exist"));
                            throw new DfuException("no combine bud item exist.",
                                    4104);
                        }
                    }

                    // bankPreVerifyOk stays true unless the header-section check below fails.
                    // isHeaderFile records that such a header section was found, and later it
                    // replaces the per-section size checks.
                    boolean bankPreVerifyOk = true;
                    boolean isHeaderFile = false;

                    if (pack != null) {
                        imageResult.packageLoaded = true;
                        imageResult.icType = pack.icType;
                        imageResult.packSections = pack.sections;

                        // check ic type
                        if (icCheck && device != null) {
                            checkIcType(imageResult.icType, icType);
                        }

                        // section 2 holds the OTA header file on these ic types
                        if (sizeCheck) {
                            ImageSection headerSection;
                            // The header pre-check runs only with size checking on, a package IC
                            // type of 4, 6, 7 or 8, and an existing section 2. isHeaderFile
                            // becomes true even when that section yields no image, and in that
                            // case the pre-check is treated as passed.
                            if ((imageResult.icType == 4
                                    || imageResult.icType == 6
                                    || imageResult.icType == 7
                                    || imageResult.icType == 8)
                                    && (headerSection = pack.getSection(2)) != null) {
                                ImageData headerImageData = headerSection.getImage(imageResult.icType);
                                isHeaderFile = true;
                                if (headerImageData != null) {
                                    // Only a result of 1 from SectionChecker counts as a passed
                                    // pre-check for section 2.
                                    bankPreVerifyOk = 1 == SectionChecker.checkSection(
                                            2, headerImageData, device);
                                }
                            }
                        }

                        // A failed pre-check skips the whole section walk, so all lists stay
                        // empty. No version failure is recorded either, so an empty result is
                        // returned without an error.
                        if (!bankPreVerifyOk) {
                            Logger2.warn("pre verify failed");
                        } else {
                            // check pack data
                            for (int i = 0; i < 0x10; i++) {
                                // This uses the same two-bit bank mapping as the asset branch. For
                                // example, bankBits 0x10 gives slot 2 the value 1 and therefore
                                // bitNumber 18.
                                int bank = (device.bankBits >> (i * 2)) & 0x03;
                                int bitNumber = 0;
                                if (bank == 0) {
                                    bitNumber = (device.bankMode == 2) ? (0x10 + i) : i;
                                } else if (bank == 1) {
                                    bitNumber = 0x10 + i;
                                } else {
                                    bitNumber = i;
                                }

                                if (!ImageFlags.isEnabled(fileIndicator, bitNumber)) {
                                    IndexedLogger.logWithIndex("image file disable: bitNumber=", bitNumber);
                                    continue;
                                }

                                ImageSection section = pack.getSection(bitNumber);
                                ImageData imageData;
                                if (section != null) {
                                    imageData = section.getImage(imageResult.icType);
                                } else {
                                    imageData = null;
                                }

                                if (imageData == null) {
                                    continue;
                                }

                                // Images go into allImages before version and size filtering, so
                                // allImages may be larger than validImages.
                                allImages.add(imageData);

                                if (versionCheck) {
                                    int verificationResult = checkImageVersion(bitNumber,
                                            imageData, device);
                                    // Unlike the asset branch, a version failure here continues
                                    // the loop at once, so a rejected image never reaches the size
                                    // check.
                                    if (1 != verificationResult) {
                                        failedToUpdateVersion = true;
                                        continue;
                                    }
                                }

                                if (sizeCheck) {
                                    // When a header section was found, the per-section size check
                                    // is skipped entirely, because that section already passed the
                                    // pre-check above.
                                    if (isHeaderFile) {
                                        Logger2.debug("preVerify " +
                                                "OTA_HEADER_FILE ok, " +
                                                "need to check section size");
                                    } else {
                                        // Without a header section, each section is size-checked
                                        // by its bitNumber. A result other than 1 drops the image
                                        // silently and does not set the version failure flag.
                                        int verificationResult = SectionChecker.checkSection(
                                                bitNumber,
                                                imageData,
                                                device);
                                        if (1 != verificationResult) {
                                            continue;
                                        }
                                    }
                                }

                                // An image reaches this point only after every enabled check
                                // passed. Its section is added at the same time, which keeps
                                // validImages and validSections in step.
                                validImages.add(imageData);
                                validSections.add(section);
                            }
                        }

                        // close the package
                        try {
                            // The package is closed after the walk, or right away when the
                            // pre-check failed. Close errors are only logged.
                            pack.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger2.error(e.toString());
                        }
                    } else {
                        // load the single bin file
                        try {
                            // The single-image fallback reads from fileOffset, so a combined-pack
                            // item whose package did not parse is still read from that item's
                            // position.
                            ImageData imageData = ImageChecker.loadFileImage(imageResult.icType, filePath,
                                    fileOffset, icCheck);

                            if (imageData != null) {
                                allImages.add(imageData);

                                imageResult.icType = imageData.icType;
                                imageResult.version = imageData.version;

                                if (icCheck && device != null) {
                                    // The low 8 bits of the image's IC type are compared with the
                                    // device-side value, but only with IC checking enabled and a
                                    // device present.
                                    checkIcType((byte) imageResult.icType, icType);
                                }

                                // The version check comes first, and only accepted images reach
                                // the optional size check. Example: with both checks on, an image
                                // that passes the version check but fails the size check is left
                                // out of validImages without setting the failure flag.
                                if (versionCheck) {
                                    int verificationResult = checkImageVersion(
                                            imageData, device);
                                    if (1 == verificationResult) {
                                        if (sizeCheck) {
                                            // For a single image the SectionChecker overload
                                            // without a bitNumber is used, and a result of 1
                                            // accepts the image.
                                            int sizeCheckResult = SectionChecker.checkSection(imageData, device);
                                            if (1 == sizeCheckResult) {
                                                validImages.add(imageData);
                                            }
                                        } else {
                                            validImages.add(imageData);
                                        }
                                    } else {
                                        failedToUpdateVersion = true;
                                    }
                                } else {
                                    // With version checking off, only the optional size check
                                    // decides. A failing size check just leaves the image out.
                                    if (sizeCheck) {
                                        int sizeCheckResult = SectionChecker.checkSection(imageData, device);
                                        if (1 == sizeCheckResult) {
                                            validImages.add(imageData);
                                        }
                                    } else {
                                        validImages.add(imageData);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new DfuException(e.getMessage(), 4097);
                        }
                    }

                    // The low-version error follows the same rule as in the asset branch: it is
                    // raised only when some image failed the version check and none was accepted.
                    if (versionCheck && failedToUpdateVersion) {
                        if (validImages.size() < 1) {
                            throw DfuTargetFactory.newDfuTarget(
                                    "LOW IMAGE VERSION",
                                    "LOW IMAGE VERSION",
                                    278);
                        }
                    }
                    imageResult.allImages = allImages;
                    imageResult.validImages = validImages;
                    imageResult.validSections = validSections;
                } else if (targetIc == 17) {
                    // Chip type 17 file loading repeats the chip 16 flow. It differs in using
                    // SecureImageChecker for the size checks and in rejecting multi-section
                    // packages on old OTA versions.
                    if (TextUtils.isEmpty(filePath)) {
                        throw new DfuException("invalid path", 4098);
                    }

                    String fileSuffix = FileSuffixUtils.getSuffix(filePath);
                    if (fileSuffix == null || !fileSuffix.equalsIgnoreCase(suffix)) {
                        Logger2.warn("the file suffix is not right, suffix=" + fileSuffix);
                        throw new DfuException("invalid suffix", 4099);
                    }

                    // The existence check and the copy of path, name and length into the result
                    // work as in the chip 16 branch.
                    File file = new File(filePath);
                    if (!file.exists()) {
                        throw new DfuException("image file not exist",
                                4100);
                    }

                    imageResult = new ImageResult();
                    imageResult.path = file.getPath();
                    imageResult.fileName = file.getName();
                    imageResult.fileSize = file.length();

                    Logger2.info(String.format(Locale.US,
                            "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b, bankCheckEnabled=%b\uff0c isSectionSizeCheckEnabled=%b",
                            fileIndicator,
                            filePath,
                            versionCheck,
                            bankCheck,
                            sizeCheck));

                    // Here otaVersion matters beyond logging. With no device it stays 1, which
                    // makes the multi-section rule below apply.
                    int otaVersion = 0x01;
                    ImagePackage pack = null;
                    PackItem item;
                    List<ImageSection> validSections = new ArrayList<>();
                    List<ImageData> allImages = new ArrayList<>();
                    List<ImageData> validImages = new ArrayList<>();

                    int icType = request.icType;
                    if (device != null) {
                        otaVersion = device.otaVersion;
                        icType = device.icType;
                    }

                    imageResult.icType = icType;

                    Logger2.info(String.format(Locale.US,
                            "device >> otaVersion=%d, icType=0x%02X", otaVersion, icType));

                    boolean failedToUpdateVersion = false;

                    // Choosing the pack item, and reading it at its offset, works exactly as in
                    // the chip 16 file branch, including the 4104 errors.
                    MultiPackManager manager = MultiPackManager.create(request);

                    long fileOffset = 0;

                    if (manager == null) {
                        Logger2.debug("multiPackManager == null");
                        pack = ImagePackage.load(filePath);
                    } else {
                        Logger2.info(manager.toString());
                        int budNumber = 1;

                        if (device != null) {
                            if (device.combinePackSupported || device.packMode == 1) {
                                budNumber = device.packIndex;
                            } else {
                                throw DfuTargetFactory.newDfuTarget(
                                        "single device not support combine pack file.",
                                        "single device not support combine pack file.",
                                        4104);
                            }
                        }

                        item = manager.getItem(budNumber);

                        if (item != null) {
                            Logger2.info(item.toString());
                            fileOffset = item.offset;
                            pack = ImagePackage.load(filePath, item.offset, item.getStream());
                        } else {
                            Logger2.debug(String.format("no bud item exist"));
                            throw new DfuException("no combine bud item exist.",
                                    4104);
                        }
                    }

                    boolean bankPreVerifyOk = true;
                    boolean isHeaderFile = false;

                    if (pack != null) {
                        imageResult.packageLoaded = true;
                        imageResult.icType = pack.icType;
                        imageResult.packSections = pack.sections;

                        // check ic type
                        if (icCheck && device != null) {
                            // The IC check against the device runs before the multi-section rule,
                            // so an IC mismatch is handled first.
                            checkIcType(imageResult.icType, icType);
                        }

                        // a pack with several sections needs otaVersion above 1
                        if (otaVersion <= 1) {
                            // Example: with no device, otaVersion stays 1, so a package with 2
                            // sections throws code 4104, while a single-section package continues.
                            // A device reporting otaVersion 2 accepts any number of sections.
                            List<ImageSection> packSections = imageResult.packSections;
                            if (packSections != null && packSections.size() > 1) {
                                throw new DfuException("multiPack not supported", 4104);
                            }
                        }

                        // section 2 holds the OTA header file on these ic types
                        if (sizeCheck) {
                            ImageSection headerSection;
                            if ((imageResult.icType == 4
                                    || imageResult.icType == 6
                                    || imageResult.icType == 7
                                    || imageResult.icType == 8)
                                    && (headerSection = pack.getSection(2)) != null) {
                                ImageData headerImageData = headerSection.getImage(imageResult.icType);
                                isHeaderFile = true;
                                if (headerImageData != null) {
                                    // The header pre-check uses SecureImageChecker instead of
                                    // SectionChecker. A result of 1 is again the only passing
                                    // value.
                                    bankPreVerifyOk = 1 == SecureImageChecker.checkSection(
                                            2, headerImageData, device);
                                }
                            }
                        }

                        // A failed pre-check leaves all lists empty, and no low-version error
                        // follows because no version failure is recorded.
                        if (!bankPreVerifyOk) {
                            Logger2.warn("pre verify failed");
                        } else {
                            // check pack data
                            for (int i = 0; i < 0x10; i++) {
                                // This is the same slot-to-bitNumber mapping: two bits per slot,
                                // value 1 or (value 0 with bankMode 2) gives 16+i, anything else
                                // gives i.
                                int bank = (device.bankBits >> (i * 2)) & 0x03;
                                int bitNumber = 0;
                                if (bank == 0) {
                                    bitNumber = (device.bankMode == 2) ? (0x10 + i) : i;
                                } else if (bank == 1) {
                                    bitNumber = 0x10 + i;
                                } else {
                                    bitNumber = i;
                                }

                                if (!ImageFlags.isEnabled(fileIndicator, bitNumber)) {
                                    IndexedLogger.logWithIndex("image file disable: bitNumber=", bitNumber);
                                    continue;
                                }

                                ImageSection section = pack.getSection(bitNumber);
                                ImageData imageData;
                                if (section != null) {
                                    imageData = section.getImage(imageResult.icType);
                                } else {
                                    imageData = null;
                                }

                                if (imageData == null) {
                                    continue;
                                }

                                allImages.add(imageData);

                                if (versionCheck) {
                                    int verificationResult = checkImageVersion(bitNumber,
                                            imageData, device);
                                    // A version failure sets the flag and skips the size check for
                                    // this image.
                                    if (1 != verificationResult) {
                                        failedToUpdateVersion = true;
                                        continue;
                                    }
                                }

                                if (sizeCheck) {
                                    if (isHeaderFile) {
                                        Logger2.debug("preVerify " +
                                                "OTA_HEADER_FILE ok, " +
                                                "need to check section size");
                                    } else {
                                        // The per-section size check goes through
                                        // SecureImageChecker, and a result other than 1 drops the
                                        // image without further notice.
                                        int verificationResult = SecureImageChecker.checkSection(
                                                bitNumber,
                                                imageData,
                                                device);
                                        if (1 != verificationResult) {
                                            continue;
                                        }
                                    }
                                }

                                // Accepted images and their sections are added together, so both
                                // lists stay the same length and in the same order.
                                validImages.add(imageData);
                                validSections.add(section);
                            }
                        }

                        // close the package
                        try {
                            pack.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger2.error(e.toString());
                        }
                    } else {
                        // load the single bin file
                        try {
                            // The fallback single-image read uses the chosen item's offset, or 0
                            // when no combined pack was involved.
                            ImageData imageData = ImageChecker.loadFileImage(imageResult.icType, filePath,
                                    fileOffset, icCheck);

                            if (imageData != null) {
                                allImages.add(imageData);

                                imageResult.icType = imageData.icType;
                                imageResult.version = imageData.version;

                                if (icCheck && device != null) {
                                    checkIcType((byte) imageResult.icType, icType);
                                }

                                // This compact form keeps the chip 16 logic. A version failure
                                // only sets the flag; otherwise, whether the version passed or was
                                // not checked, the image is accepted unless the enabled size check
                                // returns something other than 1.
                                if (versionCheck && 1 != checkImageVersion(imageData, device)) {
                                    failedToUpdateVersion = true;
                                } else if (!sizeCheck || 1 == SecureImageChecker.checkSection(imageData, device)) {
                                    validImages.add(imageData);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new DfuException(e.getMessage(), 4097);
                        }
                    }

                    // The error with code 278 is raised only if version rejections occurred and
                    // nothing at all was accepted.
                    if (versionCheck && failedToUpdateVersion) {
                        if (validImages.size() < 1) {
                            throw DfuTargetFactory.newDfuTarget(
                                    "LOW IMAGE VERSION",
                                    "LOW IMAGE VERSION",
                                    278);
                        }
                    }
                    imageResult.allImages = allImages;
                    imageResult.validImages = validImages;
                    imageResult.validSections = validSections;
                } else {
                    // For all other chip types, including 0 when no device is given, file loading
                    // is handled inline with the same path, suffix and existence checks.
                    if (TextUtils.isEmpty(filePath)) {
                        throw new DfuException("invalid path", 4098);
                    }

                    String fileSuffix = FileSuffixUtils.getSuffix(filePath);
                    if (fileSuffix == null || !fileSuffix.equalsIgnoreCase(suffix)) {
                        Logger2.warn("the file suffix is not right, suffix=" + fileSuffix);
                        throw new DfuException("invalid suffix", 4099);
                    }

                    File file = new File(filePath);
                    if (!file.exists()) {
                        throw new DfuException("image file not exist",
                                4100);
                    }

                    imageResult = new ImageResult();
                    imageResult.path = file.getPath();
                    imageResult.fileName = file.getName();
                    imageResult.fileSize = file.length();

                    Logger2.info(String.format(Locale.US,
                            "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b, " +
                                    "icCheckEnabled=%b, bankCheckEnabled=%b",
                            fileIndicator, filePath, versionCheck, icCheck, bankCheck));

                    // otaVersion defaults to 0 here rather than 1. With no device, the walk
                    // therefore uses the stored section order of the package and not the bank
                    // slots.
                    int otaVersion = 0x00;
                    long fileOffset = 0;
                    ImagePackage pack;
                    PackItem item;
                    List<ImageSection> packSections;
                    List<ImageSection> validSections = new ArrayList<>();
                    List<ImageData> allImages = new ArrayList<>();
                    List<ImageData> validImages = new ArrayList<>();
                    ImageData imageData;

                    int icType = request.icType;

                    if (device != null) {
                        otaVersion = device.otaVersion;
                        icType = device.icType;
                    }

                    imageResult.icType = icType;

                    Logger2.info(String.format(Locale.US,
                            "device >> otaVersion=%d, icType=0x%02X", otaVersion, icType));

                    boolean failedToUpdateVersion = false;

                    MultiPackManager manager = MultiPackManager.create(request);

                    if (manager == null) {
                        Logger2.debug("multiPackManager == null");
                        pack = ImagePackage.load(filePath);
                    } else {
                        Logger2.debug(manager.toString());
                        // Unlike the chip 16 and 17 branches, the device's packIndex is not
                        // consulted. The first item of the combined pack is always taken, and an
                        // empty item list falls back to loading the whole file.
                        List<PackItem> items = manager.items;
                        if (items != null && items.size() > 0) {
                            item = items.get(0);
                            fileOffset = item.offset;
                            // request.path is the same value as filePath, so the item is read from
                            // the same file at its recorded offset.
                            pack = ImagePackage.load(request.path, item.offset, item.getStream());
                        } else {
                            Logger2.debug("no pack item exist");
                            pack = ImagePackage.load(filePath);
                        }
                    }

                    if (pack != null) {
                        imageResult.packageLoaded = true;
                        imageResult.icType = pack.icType;
                        imageResult.packSections = pack.sections;

                        // check ic type
                        if (icCheck && device != null) {
                            checkIcType(imageResult.icType, icType);
                        }

                        // otaVersion 0 and 2 walk pack.sections in stored order and use each
                        // section's own bitNumber, while 1 walks the 16 bank slots. For any other
                        // value no section is examined, so all lists stay empty and no error is
                        // raised.
                        if (otaVersion == 0x00) {
                            // check pack sections
                            packSections = pack.sections;
                            if (packSections != null && packSections.size() > 0) {
                                for (int i = 0; i < packSections.size(); i++) {
                                    ImageSection section = packSections.get(i);
                                    // The bitNumber comes from the section itself, so no bank
                                    // mapping is applied on this path.
                                    int bitNumber = section.bitNumber;

                                    if (!ImageFlags.isEnabled(fileIndicator, bitNumber)) {
                                        IndexedLogger.logWithIndex("image file disable: bitNumber=", bitNumber);
                                        continue;
                                    }

                                    imageData = section.getImage(imageResult.icType);
                                    if (imageData == null) {
                                        continue;
                                    }

                                    // The image is added to allImages before the bank filter, so a
                                    // subfile skipped for its bank still appears in allImages.
                                    allImages.add(imageData);
                                    // handle appFreeBank
                                    if (bankCheck) {
                                        // The bank filter applies only to IC types up to 3, and
                                        // only bits 1 and 2 are affected. Example: appFreeBank 1
                                        // drops bit 1 and keeps bit 2, and appFreeBank 0 does the
                                        // reverse. Without a device both are kept.
                                        if (imageResult.icType <= 3) {
                                            if (bitNumber == 1) {
                                                // ignore subfile 1 unless appFreeBank is 0
                                                if (device != null && device.appFreeBank != 0) {
                                                    Logger2.debug("ignore subfile," +
                                                            " appFreeBank=" + device.appFreeBank);
                                                    continue;
                                                }
                                            } else if (bitNumber == 2) {
                                                // ignore subfile 2 unless appFreeBank is 1
                                                if (device != null && device.appFreeBank != 1) {
                                                    Logger2.debug("ignore subfile," +
                                                            " appFreeBank=" + device.appFreeBank);
                                                    continue;
                                                }
                                            }
                                        }
                                    }

                                    // Sections that survive the bank filter go through the
                                    // optional version check. A result of 1 adds the image and its
                                    // section, and anything else sets the failure flag.
                                    if (versionCheck) {
                                        int result = checkImageVersion(bitNumber,
                                                imageData, device);
                                        if (1 == result) {
                                            validImages.add(imageData);
                                            validSections.add(section);
                                        } else {
                                            failedToUpdateVersion = true;
                                        }
                                    } else {
                                        validImages.add(imageData);
                                        validSections.add(section);
                                    }
                                }
                            }
                        } else if (otaVersion == 0x01) {
                            // check pack data
                            for (int i = 0; i < 0x10; i++) {
                                // With otaVersion 1 the bank-slot mapping is used as in the other
                                // branches. No bank filter or size check is applied on this path.
                                int bank = (device.bankBits >> (i * 2)) & 0x03;
                                int bitNumber = 0;
                                if (bank == 0) {
                                    bitNumber = (device.bankMode == 2) ? (0x10 + i) : i;
                                } else if (bank == 1) {
                                    bitNumber = 0x10 + i;
                                } else {
                                    bitNumber = i;
                                }

                                if (!ImageFlags.isEnabled(fileIndicator, bitNumber)) {
                                    IndexedLogger.logWithIndex("image file disable: bitNumber=", bitNumber);
                                    continue;
                                }

                                // A slot whose mapped bitNumber has no section in the package is
                                // skipped, as is a section that yields no image.
                                ImageSection section = pack.getSection(bitNumber);
                                if (section != null) {
                                    imageData = section.getImage(imageResult.icType);
                                } else {
                                    imageData = null;
                                }

                                if (imageData == null) {
                                    continue;
                                }

                                allImages.add(imageData);

                                if (versionCheck) {
                                    int result = checkImageVersion(bitNumber,
                                            imageData, device);
                                    if (1 == result) {
                                        validImages.add(imageData);
                                        validSections.add(section);
                                    } else {
                                        failedToUpdateVersion = true;
                                    }
                                } else {
                                    validImages.add(imageData);
                                    validSections.add(section);
                                }
                            }
                        } else if (otaVersion == 0x02) {
                            // check pack sections
                            packSections = pack.sections;
                            // otaVersion 2 follows the same stored-order walk as otaVersion 0, but
                            // without the appFreeBank filter.
                            if (packSections != null && packSections.size() > 0) {
                                for (int i = 0; i < packSections.size(); i++) {
                                    ImageSection section = packSections.get(i);
                                    int bitNumber = section.bitNumber;
                                    if (!ImageFlags.isEnabled(fileIndicator, bitNumber)) {
                                        IndexedLogger.logWithIndex("image file disable: bitNumber=", bitNumber);
                                        continue;
                                    }

                                    imageData = section.getImage(imageResult.icType);
                                    if (imageData == null) {
                                        continue;
                                    }

                                    allImages.add(imageData);

                                    // Version handling matches the other walks: 1 accepts the
                                    // image and its section, and anything else flags a failure.
                                    if (versionCheck) {
                                        int result = checkImageVersion(bitNumber,
                                                imageData, device);
                                        if (1 == result) {
                                            validImages.add(imageData);
                                            validSections.add(section);
                                        } else {
                                            failedToUpdateVersion = true;
                                        }
                                    } else {
                                        validImages.add(imageData);
                                        validSections.add(section);
                                    }
                                }
                            }
                        }

                        // close the package
                        try {
                            // The package is closed whatever otaVersion path was taken. Close
                            // errors are logged and do not affect the result.
                            pack.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger2.error(e.toString());
                        }
                    } else {
                        // load the single bin file
                        try {
                            // fileOffset is 0 unless a pack item was chosen above.
                            imageData = ImageChecker.loadFileImage(imageResult.icType, filePath,
                                    fileOffset, icCheck);

                            // The single image sets the result's IC type and version before the
                            // optional IC and version checks.
                            if (imageData != null) {
                                allImages.add(imageData);

                                imageResult.icType = imageData.icType;
                                imageResult.version = imageData.version;

                                if (icCheck && device != null) {
                                    checkIcType((byte) imageResult.icType, icType);
                                }

                                // With version checking on, only a result of 1 accepts the image.
                                // This branch has no size check for single images.
                                if (versionCheck) {
                                    int result = checkImageVersion(
                                            imageData, device);
                                    if (1 == result) {
                                        validImages.add(imageData);
                                    } else {
                                        failedToUpdateVersion = true;
                                    }
                                } else {
                                    validImages.add(imageData);
                                }
                            }
                        } catch (IOException e) {
                            // Read errors become a DfuException with code 4097 and keep the
                            // original message.
                            e.printStackTrace();
                            throw new DfuException(e.getMessage(), 4097);
                        }
                    }

                    // The low-version error is raised only when version rejections happened and no
                    // image was accepted.
                    if (versionCheck && failedToUpdateVersion) {
                        if (validImages.size() < 1) {
                            throw DfuTargetFactory.newDfuTarget(
                                    "LOW IMAGE VERSION",
                                    "LOW IMAGE VERSION",
                                    278);
                        }
                    }

                    // These assignments run only when no check above threw, so the caller gets
                    // either a complete result or an exception.
                    imageResult.allImages = allImages;
                    imageResult.validImages = validImages;
                    imageResult.validSections = validSections;
                }
            }

            // The result is null only after a null request, after an asset open failure, or when a
            // delegated loader returns null.
            return imageResult;
        } catch (Throwable thrown) {
            // Whatever was thrown, including a checked DfuException, is rethrown as the same
            // object. The "throw" keyword is there only to satisfy the compiler's flow analysis,
            // because sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * This discards everything but validImages. It returns null when loadImage returns null, and
     * exceptions from loadImage pass through unchanged.
     */
    public static List<ImageData> getValidImages(ImageRequest request) {
        ImageResult imageResult = loadImage(request);
        if (imageResult != null) {
            return imageResult.validImages;
        }
        return null;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable is thrown as
        // is. At the call site T is inferred as RuntimeException, which lets checked exceptions
        // escape without a throws clause.
        throw (T) thrown;
    }
}
