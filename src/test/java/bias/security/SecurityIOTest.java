/*
 * Exercises SecurityIO on realm XML. It reads groups and users, writes them back, and reads the
 * written text again to check the round trip. It also parses a resource list. The second test
 * builds a Realm from java.lang.reflect.Proxy objects that answer only the calls the code under
 * test makes, feeds resources into it, writes both files to a temporary directory, and parses the
 * resource file back.
 */
package bias.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecurityIOTest {
    /**
     * Two groups, one whose description holds an escaped ampersand and one with an empty
     * description, plus one user who belongs to both and has an email profile.
     */
    static final String REALM = "<realm name=\"r\"><groups><group name=\"staff\" desc=\"All &amp; more\"/><group name=\"ops\" desc=\"\"/></groups>"
            + "<users><user name=\"Ann\" groups=\"staff,ops\"><profile name=\"email\">ann@example.org</profile></user></users></realm>";
    /**
     * One resource with id 3 whose read and write groups name groups defined in REALM.
     */
    static final String RESOURCES = "<resources><resource id=\"3\" name=\"reports\" desc=\"Monthly\" readgroups=\"staff\" writegroups=\"ops\"/></resources>";

    @Test
    void readsAndWritesUsersGroupsAndResources() throws Exception {
        SecurityIO io = new SecurityIO();
        UserList users = new UserList();
        GroupList groups = new GroupList();
        io.readUsersGroups(REALM.getBytes(StandardCharsets.UTF_8), users, groups);
        assertEquals(2, groups.size());
        // The &amp; entity comes back decoded as a plain ampersand.
        assertEquals("All & more", groups.get("staff").getDescription());
        // The user is written in mixed case but fetched in upper case, so this step relies on
        // UserList lookups ignoring case. Otherwise ann would be null and the next line would
        // throw.
        User ann = users.get("ANN");
        assertEquals("ann@example.org", ann.getEmail());
        // The groups attribute "staff,ops" splits at the comma into two group entries.
        assertEquals(2, ann.getGroups().size());

        StringWriter text = new StringWriter();
        // Writes under realm name "r". The text is then parsed again to check that escaping and
        // group order survive.
        io.writeUsersGroups(new PrintWriter(text), "r", users, groups);
        UserList users2 = new UserList();
        GroupList groups2 = new GroupList();
        io.readUsersGroups(text.toString().getBytes(StandardCharsets.UTF_8), users2, groups2);
        assertEquals("All & more", groups2.get("staff").getDescription());
        // Index 1 is ops because the attribute listed staff first, so writing keeps the group
        // order.
        assertEquals("ops", users2.get("Ann").getGroups().get(1).getName());
        // a user read back is the same user, in a set too
        assertEquals(1, new java.util.HashSet<>(java.util.List.of(ann, users2.get("ANN"))).size());

        ResourceList resources = new ResourceList();
        // No GroupList is passed to parse, yet the read group still comes back named staff.
        io.parse(new ByteArrayInputStream(RESOURCES.getBytes(StandardCharsets.UTF_8)), resources);
        assertEquals("reports", resources.get(0).getName());
        assertEquals("staff", resources.get(0).getReadGroups().get(0).getName());
    }

    /** A realm as a host application hands it in, holding its elements in lists. */
    static Realm realm(UserList users, GroupList groups, ResourceList resources) {
        // The same admin instance answers every getAdminUser call.
        User admin = new User("admin");
        // Each proxy switches on the method name. Any method not listed throws
        // UnsupportedOperationException naming it, so an unexpected call fails the test at once.
        RealmElementManager manager = (RealmElementManager) Proxy.newProxyInstance(Realm.class.getClassLoader(),
                new Class<?>[] { RealmElementManager.class }, (p, m, a) -> switch (m.getName()) {
                    case "getAdminUser" -> admin;
                    case "getUsers" -> users;
                    case "getGroups" -> groups;
                    case "getResources" -> resources;
                    // The password is "pw-" followed by the first argument as text; the second
                    // test finds "pw-Ann" in the written file.
                    case "getPassword" -> "pw-" + a[0];
                    case "getGroupsForUser" -> new GroupList();
                    // The resource is the second argument and goes into the caller's list; the
                    // first argument is ignored and the answer is 1.
                    case "addResource" -> {
                        resources.add((Resource) a[1]);
                        yield 1;
                    }
                    default -> throw new UnsupportedOperationException(m.getName());
                });
        // Every Authorization method answers an empty GroupList, whatever is asked.
        Authorization authorization = (Authorization) Proxy.newProxyInstance(Realm.class.getClassLoader(),
                new Class<?>[] { Authorization.class }, (p, m, a) -> new GroupList());
        return (Realm) Proxy.newProxyInstance(Realm.class.getClassLoader(), new Class<?>[] { Realm.class },
                (p, m, a) -> switch (m.getName()) {
                    case "getName" -> "r";
                    case "getElementManager" -> manager;
                    case "getAuthorization" -> authorization;
                    default -> throw new UnsupportedOperationException(m.getName());
                });
    }

    @Test
    void readsResourcesIntoARealmAndWritesItsFiles(@TempDir Path dir) throws Exception {
        SecurityIO io = new SecurityIO();
        UserList users = new UserList();
        GroupList groups = new GroupList();
        io.readUsersGroups(REALM.getBytes(StandardCharsets.UTF_8), users, groups);
        ResourceList held = new ResourceList();
        Realm realm = realm(users, groups, held);
        // Resources reach held only through the addResource case, so a size of 1 shows
        // readResources stored through the realm's element manager.
        io.readResources(realm, new ByteArrayInputStream(RESOURCES.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, held.size());
        assertEquals("Monthly", held.get(0).getDescription());

        Path ug = dir.resolve("users.xml"), res = dir.resolve("resources.xml");
        // Writes users and groups to one path and resources to the other, taking passwords from
        // the proxy's getPassword.
        io.writeUsersGroups(ug.toString(), res.toString(), realm);
        // The second argument is the failure message, so a mismatch prints the whole file.
        assertTrue(Files.readString(ug).contains("<profile name=\"password\">pw-Ann</profile>"), Files.readString(ug));
        ResourceList back = new ResourceList();
        try (FileInputStream in = new FileInputStream(res.toFile())) {
            io.parse(in, back);
        }
        assertEquals("reports", back.get(0).getName());
        // The id 3 survives writing the file and parsing it back.
        assertEquals(3, back.get(0).getId());
    }
}
