package com.calnolio.osnative.functions.filechooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import java.util.List;

/**
 * The filter list that the file choosers take, and the builder's refusals.
 */
class FileExtensionFilterBuilderTest {

    @Test
    void buildsTheFiltersInTheOrderAdded() {
        // Order matters because the choosers pick the selected filter by its index.
        var filters = new FileExtensionFilterBuilder()
                .add("Images", "png", "jpg")
                .add("Text", "txt")
                .addAllFilesFilter("All files")
                .build();

        assertEquals(3, filters.size());
        assertEquals("Images", filters.get(0).description);
        assertEquals(List.of("png", "jpg"), filters.get(0).extensions);
        assertEquals(List.of("txt"), filters.get(1).extensions);
        assertEquals("All files", filters.get(2).description);
        // The all-files filter stores "*" as its only extension.
        assertEquals(List.of("*"), filters.get(2).extensions);
    }

    @Test
    void refusesFiltersWithoutExtensionsAndUseAfterBuild() {
        var builder = new FileExtensionFilterBuilder();
        assertThrows(IllegalArgumentException.class, () -> builder.add("None"));
        // An empty extension is refused even next to a valid one.
        assertThrows(IllegalArgumentException.class, () -> builder.add("Empty", "png", ""));
        // Neither refused filter was kept, so there is nothing to build.
        assertThrows(IllegalArgumentException.class, builder::build);
        // Even a failed build locks the builder.
        assertThrows(IllegalStateException.class, () -> builder.add("Text", "txt"));
        // Once locked, build throws IllegalStateException, not the IllegalArgumentException of an
        // empty list.
        assertThrows(IllegalStateException.class, builder::build);
    }
}
