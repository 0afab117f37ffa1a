/*
 * Drives a scripted server session through HostRun in a temporary folder and checks the skill
 * blacklist and whitelist commands by their [cmd ok] and [cmd fail] output lines and by the
 * config/skill_blacklist.json they leave behind. Each script first tries a command before any
 * player is opped, then joins and ops P1 and runs the rest. The tests cover adding and removing
 * single ids and whole mods, clearing, whitelisting per skill or for all skills, picking up a
 * hand-edited file on reload, a file that is not valid JSON, and tab suggestions.
 */
package org.fenvadex.shadowfall.skillblacklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkillBlacklistCommandTest {

    /**
     * JUnit gives each test a new empty folder, so every run starts with no config file and no
     * list carried over from another test.
     */
    @TempDir
    Path dir;

    private String json() throws Exception {
        return Files.readString(dir.resolve("config/skill_blacklist.json"));
    }

    @Test
    void blacklistCommandsChangeTheListAndTheFile() throws Exception {
        // Trace: the first add comes before anyone is opped and is rejected as unknown; the next
        // add succeeds and the repeat fails as a duplicate; addmod adds the 2 trmysticism skills
        // and the repeat adds none; removemod and remove empty the list again; ego and pride are
        // added, and the first clear removes those 2; the last add leaves only shadowfall:atlas in
        // the file.
        String out = HostRun.run(dir, "join P2", "/shadowfall skill blacklist add tensura:great_sage",
                "join P1", "op P1",
                "/shadowfall skill blacklist add tensura:great_sage",
                "/shadowfall skill blacklist add tensura:great_sage",
                "/shadowfall skill blacklist add Bad Id!",
                "/shadowfall skill blacklist addmod trmysticism",
                "/shadowfall skill blacklist addmod trmysticism",
                "/shadowfall skill blacklist addmod nomod",
                "/shadowfall skill blacklist list", "/shadowfall skill blacklist listmods",
                "/shadowfall skill blacklist removemod trmysticism",
                "/shadowfall skill blacklist remove tensura:great_sage",
                "/shadowfall skill blacklist remove tensura:great_sage",
                "/shadowfall skill blacklist add shadowfall:ego", "/shadowfall skill blacklist add tensura:pride",
                "/shadowfall skill blacklist clear", "/shadowfall skill blacklist clear",
                "/shadowfall skill blacklist add shadowfall:atlas");
        assertTrue(out.contains("[cmd fail] Unknown command at position 0"), out);
        assertTrue(out.contains("[cmd ok] Added 'tensura:great_sage' to the blacklist."), out);
        assertTrue(out.contains("[cmd fail] Skill 'tensura:great_sage' is already blacklisted."), out);
        assertTrue(out.contains("[cmd fail] Invalid skill id 'Bad Id!'"), out);
        assertTrue(out.contains("[cmd ok] Added 2 skill(s) from mod 'trmysticism'."), out);
        assertTrue(out.contains("[cmd fail] All skills from mod 'trmysticism' were already blacklisted."), out);
        assertTrue(out.contains("[cmd fail] No skills found from mod 'nomod'."), out);
        // The count 3 is great_sage plus the 2 skills from trmysticism.
        assertTrue(out.contains("[cmd ok] Blacklisted skills (3):\n[cmd ok]   - tensura:great_sage\n"
                + "[cmd ok]   - trmysticism:satanael\n[cmd ok]   - trmysticism:uriel\n"), out);
        // This 12 cannot be the number of tensura ids on the blacklist, which is 1 at this point.
        assertTrue(out.contains("[cmd ok]   - tensura (12 skills)"), out);
        assertTrue(out.contains("[cmd ok] Removed 2 skill(s) from mod 'trmysticism'."), out);
        assertTrue(out.contains("[cmd ok] Removed 'tensura:great_sage' from the blacklist."), out);
        assertTrue(out.contains("[cmd fail] Skill 'tensura:great_sage' was not blacklisted."), out);
        assertTrue(out.contains("[cmd ok] Cleared blacklist (removed 2 entries)."), out);
        assertTrue(out.contains("[cmd fail] Blacklist is already empty."), out);
        // The file is read after the whole script, so it must show the state after the last
        // command, not any earlier one.
        String json = json();
        assertTrue(json.contains("\"shadowfall:atlas\""), json);
        assertFalse(json.contains("shadowfall:ego") || json.contains("great_sage") || json.contains("trmysticism"), json);
    }

    @Test
    void whitelistAddsProfilesForOneSkillOrAllAndRemovesByNameOrUuid() throws Exception {
        // Offline-mode players get a UUID built from "OfflinePlayer:" plus the name, so these
        // match the ids that listings and the file show for P1 and P2.
        String p1 = UUID.nameUUIDFromBytes("OfflinePlayer:P1".getBytes(StandardCharsets.UTF_8)).toString();
        String p2 = UUID.nameUUIDFromBytes("OfflinePlayer:P2".getBytes(StandardCharsets.UTF_8)).toString();
        // Trace: the bare add before op is rejected; P2 is whitelisted for great_sage, and the
        // repeat changes nothing; P1 is whitelisted for all skills; an unknown player and a bad id
        // fail; the list shows both; then the two removals of p2 and the removal of P1 by UUID
        // run; @a then whitelists both online players for predator; clear removes those 2; and P2
        // is added back for pride alone.
        String out = HostRun.run(dir, "join P2", "/shadowfall skill whitelist add P2", "join P1", "op P1",
                "/shadowfall skill whitelist add P2 tensura:great_sage",
                "/shadowfall skill whitelist add P2 tensura:great_sage",
                "/shadowfall skill whitelist add P1", "/shadowfall skill whitelist add Nobody",
                "/shadowfall skill whitelist add P2 Bad!", "/shadowfall skill whitelist list",
                "/shadowfall skill whitelist remove p2", "/shadowfall skill whitelist remove p2",
                "/shadowfall skill whitelist remove " + p1, "/shadowfall skill whitelist list",
                "/shadowfall skill whitelist add @a tensura:predator", "/shadowfall skill whitelist clear",
                "/shadowfall skill whitelist clear", "/shadowfall skill whitelist add P2 tensura:pride");
        assertTrue(out.contains("[cmd fail] Unknown command at position 0"), out);
        assertTrue(out.contains("[cmd ok] Whitelisted 1 player(s) for 'tensura:great_sage'."), out);
        assertTrue(out.contains("[cmd fail] No whitelist entries were updated."), out);
        assertTrue(out.contains("[cmd ok] Whitelisted 1 player(s) for all skills."), out);
        assertTrue(out.contains("[cmd fail] That player does not exist"), out);
        assertTrue(out.contains("[cmd fail] Invalid skill id 'Bad!'"), out);
        assertTrue(out.contains("[cmd ok] Whitelisted players (2):\n[cmd ok]   - P1 (" + p1 + ") -> all skills\n"
                + "[cmd ok]   - P2 (" + p2 + ") -> tensura:great_sage\n"), out);
        assertTrue(out.contains("[cmd fail] Whitelist entry 'p2' was not found."), out);
        // This empty listing follows the removal of P1 by UUID, which proves the first lowercase
        // remove p2 took P2 out despite the case, and only the second one found nothing.
        assertTrue(out.contains("[cmd ok] No players are currently whitelisted."), out);
        assertTrue(out.contains("[cmd ok] Whitelisted 2 player(s) for 'tensura:predator'."), out);
        assertTrue(out.contains("[cmd ok] Cleared whitelist (removed 2 entries)."), out);
        assertTrue(out.contains("[cmd fail] Whitelist is already empty."), out);
        String json = json();
        assertTrue(json.contains(p2) && json.contains("\"tensura:pride\""), json);
        // P1 and predator are gone because clear ran after they were added, and only P2 with pride
        // was added again.
        assertFalse(json.contains(p1) || json.contains("predator"), json);
    }

    @Test
    void reloadPicksUpAHandEditOfTheFile() throws Exception {
        String p2 = UUID.nameUUIDFromBytes("OfflinePlayer:P2".getBytes(StandardCharsets.UTF_8)).toString();
        // The hand-written replacement file blacklists predator, whitelists P2 with allSkills
        // false and an empty skill list, and adds one entry whose uuid cannot be parsed.
        String edit = "{\"disabledSkills\": [\"tensura:predator\"], \"whitelistedPlayers\": ["
                + "{\"uuid\": \"" + p2 + "\", \"name\": \"P2\", \"allSkills\": false, \"skills\": []},"
                + "{\"uuid\": \"not-a-uuid\", \"name\": \"X\"}]}";
        // runEditing runs the first command array, then writes the edit to the given file, then
        // runs the remaining commands.
        String out = HostRun.runEditing(dir, new String[] {"join P2", "join P1", "op P1",
                "/shadowfall skill blacklist add tensura:pride", "/shadowfall skill blacklist list"},
                dir.resolve("config/skill_blacklist.json"), edit,
                "/shadowfall skill blacklist list", "/shadowfall reload", "/shadowfall skill blacklist list",
                "/shadowfall skill whitelist list", "learn P1 tensura:predator", "learn P2 tensura:predator");
        // Both listings show pride, so the hand edit has no effect until reload; the running
        // server keeps its own list rather than rereading the file on each command.
        assertTrue(out.contains("[cmd ok] Blacklisted skills (1):\n[cmd ok]   - tensura:pride\n"
                + "[cmd ok] Blacklisted skills (1):\n[cmd ok]   - tensura:pride\n"), out);
        // After reload only predator is listed, and pride is gone, because the edited file
        // replaced the whole list.
        assertTrue(out.contains("[cmd ok] Reloaded skill blacklist configuration.\n"
                + "[cmd ok] Blacklisted skills (1):\n[cmd ok]   - tensura:predator\n"), out);
        // Only one player is listed, so the entry with the unparseable uuid is dropped. P2's
        // entry, with allSkills false and no skills, is shown as all skills, which lets P2 learn
        // the blacklisted predator below while P1 cannot.
        assertTrue(out.contains("[cmd ok] Whitelisted players (1):\n[cmd ok]   - P2 (" + p2 + ") -> all skills\n"), out);
        assertTrue(out.contains("P1 could not learn tensura:predator"), out);
        assertTrue(out.contains("P2 learned tensura:predator"), out);
    }

    @Test
    void aFileThatIsNotJsonGivesAnEmptyListAndIsLeftAsItIs() throws Exception {
        // The JSON is cut off before its closing bracket and brace.
        String text = "{\"disabledSkills\": [\"tensura:pride\"";
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/skill_blacklist.json"), text);
        String out = HostRun.run(dir, "join P1", "op P1", "/shadowfall skill blacklist list", "/shadowfall reload",
                "learn P1 tensura:pride");
        // The unreadable file loads as an empty blacklist, and reload does the same, so pride
        // stays learnable.
        assertTrue(out.contains("[cmd ok] The blacklist is currently empty."), out);
        assertTrue(out.contains("[cmd ok] Reloaded skill blacklist configuration."), out);
        assertTrue(out.contains("P1 learned tensura:pride"), out);
        // Neither loading nor reload rewrites the broken file; its content still equals the text
        // written above.
        assertEquals(text, json());
    }

    @Test
    void suggestsSkillIdsBySubstringAndOnlyUltimatesForAssignUltimate() {
        // Trace: the suggestion before op gives none; SAGE matches great_sage ignoring case; al
        // after a player name offers all first, then ids containing al anywhere, namespace
        // included; MYST matches the mod trmysticism; assignultimate offers only four shadowfall
        // ids, in alphabetical order.
        String out = HostRun.run(dir, "join P2", "suggest /shadowfall skill blacklist add sage", "join P1", "op P1",
                "suggest /shadowfall skill blacklist add SAGE",
                "suggest /shadowfall skill whitelist add P2 al",
                "suggest /shadowfall skill blacklist addmod MYST",
                "suggest /shadowfall assignultimate P1 shadowfall:");
        assertTrue(out.contains("[suggest] (none)\n"), out);
        assertTrue(out.contains("[suggest] tensura:great_sage\n"), out);
        // No newline is expected after admin_overseer, so more ids may follow on the same line.
        assertTrue(out.contains("[suggest] all shadowfall:admin_overseer "), out);
        assertTrue(out.contains("[suggest] trmysticism\n"), out);
        assertTrue(out.contains("[suggest] shadowfall:admin_overseer shadowfall:atlas shadowfall:true_satanael"
                + " shadowfall:yoriichi\n"), out);
    }
}
