/*
 * Reads hurricane advisories for a basin from a local feed server. NHC_URL is reassigned before
 * any read, so every request goes to that server. Single-storm lookups, basin-wide lists and lists
 * filtered by item type all come from the same two registered storms.
 */
package gov.priretec.nhc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.HurricaneFeedsStandIn;

class HurricaneAdvisoryReaderTest {

    @Test
    void readsAdvisoriesFromTheWalletFeeds() throws Exception {
        try (HurricaneFeedsStandIn server = new HurricaneFeedsStandIn(0)) {
            // Storms 1 and 3 are registered in the Atlantic basin; storm 2 is left out on purpose.
            server.addStorm("at", 1, "Hurricane", "Alpha", 12);
            server.addStorm("at", 3, "Tropical Storm", "Gamma", 4);
            HurricaneAdvisoryReader reader = new HurricaneAdvisoryReader();
            reader.NHC_URL = server.url() + "/";

            HurricaneAdvisory alpha = reader.getAdvisory(HurricaneAdvisoryBasin.ATLANTIC, 1);
            assertEquals("Alpha", alpha.getStormName());
            assertEquals(HurricaneAdvisoryType.TYPE_HURRICANE, alpha.getStormType());
            HurricaneAdvisoryItem advisory = alpha.getItemWithType(HurricaneAdvisoryItemType.TYPE_PUBLIC_ADVISORY);
            assertEquals("12", advisory.getAdvisoryId());

            List<HurricaneAdvisory> all = reader.getAdvisories(HurricaneAdvisoryBasin.ATLANTIC);
            // Five advisories come back although only two storms exist, and the entry at index 1,
            // the slot after storm 1, holds a single no-storm item.
            assertEquals(5, all.size());
            assertEquals(HurricaneAdvisoryItemType.TYPE_NOSTORM, all.get(1).getItem(0).getItemType());
            // Only advisories that carry a graphics item are kept, which leaves the two real
            // storms in storm-number order.
            List<HurricaneAdvisory> withGraphics = reader.getAdvisoriesWithItemType(HurricaneAdvisoryBasin.ATLANTIC, HurricaneAdvisoryItemType.TYPE_GRAPHICS);
            assertEquals(List.of("Alpha", "Gamma"), withGraphics.stream().map(HurricaneAdvisory::getStormName).toList());
        }
    }
}
