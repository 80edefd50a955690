/*
 * JUnit 4 tests that start the real TvOnResel application in the working directory and drive it
 * through its Swing fields, buttons and lists, with a stub script standing in for VLC. Before each
 * test, preparer empties the recordings folder and writes two stream files, a two-channel M3U list
 * and a config.txt that points at them. A test calls demarrer, clicks buttons, and polls with
 * attendre until the background threads have acted. When an action opens a modal dialog, repondre
 * runs it on a helper thread and answers yes. After each test, fermer stops playback,
 * programmations and recordings and disposes every window, so the next test finds no leftover
 * form.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// chaque test construit le vrai programme dans target/essais, avec stubs/vlc comme VLC
public class TvOnReselTest
{
    /**
     * Absolute, because config writes it as chmEnregistrements and tests compare it with paths the
     * application builds; preparer empties it before each test.
     */
    File dossier = new File("enr").getAbsoluteFile();   // dossier d'enregistrements du test
    /**
     * config writes this as chmVlc, so every application started here launches the stub instead of
     * a real player.
     */
    String vlc = System.getProperty("racine") + "/stubs/vlc";
    /**
     * Set only by demarrer, possibly on repondre's helper thread; fermer checks it for null
     * because a test can fail before starting the application.
     */
    TvOnResel appli;

    @Before
    public void preparer() throws Exception
    {
        // listFiles returns null when the folder does not exist yet, as on a first run; the empty
        // array avoids a NullPointerException.
        for (File f : dossier.listFiles() == null ? new File[0] : dossier.listFiles())
        {
            f.delete();
        }
        // Recreated after cleaning so the folder exists even on a first run.
        dossier.mkdirs();
        // Removing the saved programmations makes every start begin with an empty programmation
        // list.
        new File("programmations.xml").delete();
        // 21 characters repeated 200 times give 4200 bytes, and the second stream gives 4600;
        // distinct contents let recording tests compare the copied bytes with flux(1).
        ecrire("flux1.ts", "flux de la chaine un ".repeat(200));
        ecrire("flux2.ts", "flux de la chaine deux ".repeat(200));
        // Two channels, TF 1 then Arte, each followed by the absolute path of its stream file.
        ecrire("chaines.m3u", "#EXTM3U\n#EXTINF:0,TF 1\n" + flux(1) + "\n#EXTINF:0,Arte\n" + flux(2) + "\n");
        // premierDemarrage = 0 keeps the welcome dialog from blocking demarrer.
        config("premierDemarrage = 0\n");
    }

    // arrete tout ce que le test a lance, sans sortir() qui quitte
    @After
    public void fermer() throws Exception
    {
        if (appli != null)
        {
            // Stopped unconditionally so no stub VLC started by a playback outlives the test.
            appli.lectureEnCours.arreter();
            // toArray gives a copy, so supprimer can remove entries from the live Vector without
            // disturbing the loop.
            for (Object o : appli.listeProgrammes.toArray())
            {
                TvOnResel.Programmation prog = (TvOnResel.Programmation) o;
                // Waits until each programmation has scheduled its timer or finished, so supprimer
                // never acts in the middle of its launch; if neither happens within the attendre
                // limit, teardown fails on the assertion.
                attendre(() -> prog.chrono != null || prog.fini);
                if (!prog.fini)
                {
                    // Finished programmations are skipped, only pending or running ones are
                    // removed.
                    prog.supprimer();
                }
            }
            for (Object o : appli.enrEnCours.toArray())
            {
                TvOnResel.EnrEnCours enr = (TvOnResel.EnrEnCours) o;
                // Waits for the VLC of each recording to be running so arreter has a process to
                // stop.
                attendre(() -> enr.processus.enCours);
                enr.arreter();
            }
        }
        // Disposes every window, dialogs and programmation forms included, so formulaire cannot
        // return a form left over from an earlier test.
        for (Window w : Window.getWindows())
        {
            w.dispose();
        }
    }

    // outils
    String flux(int n)
    {
        // Absolute paths are what the M3U list holds and what vlcLit compares, as exact strings.
        return new File("flux" + n + ".ts").getAbsolutePath();
    }

    void ecrire(String nom, String contenu) throws Exception
    {
        // Relative names resolve in the working directory; writeString overwrites any existing
        // file.
        Files.writeString(new File(nom).toPath(), contenu);
    }

    String lire(String nom) throws Exception
    {
        return Files.readString(new File(nom).toPath());
    }

    void config(String fin) throws Exception
    {
        // The three path keys always come first, then the given tail;
        // configurationEnregistreeGardeLesAutresLignes expects that order in the saved file.
        ecrire("config.txt", "nomFicChaines = chaines.m3u\nchmVlc = " + vlc + "\nchmEnregistrements = " + dossier + "\n" + fin);
    }

    void demarrer()
    {
        // The constructor performs the whole startup, including any welcome dialog, so tests
        // expecting a dialog call it through repondre.
        appli = new TvOnResel();
    }

    void attendre(BooleanSupplier condition) throws Exception
    {
        // Up to 200 polls of 50 ms, about ten seconds, then a final assertion, so a condition that
        // never holds fails the test instead of hanging it.
        for (int i=0; i<200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    // lance l'action, repond oui a chaque boite de dialogue qu'elle ouvre et rend le message de la derniere
    String repondre(Runnable action) throws Exception
    {
        // Stays null when no dialog was answered.
        String message = null;
        Thread acteur = new Thread(action);
        acteur.start();
        // Polls while the action runs, for at most 200 rounds of 50 ms.
        for (int i=0; i<200 && acteur.isAlive(); i++)
        {
            // on ne repond que quand l'action attend la reponse : une reponse plus tot serait perdue
            boolean attend = Arrays.toString(acteur.getStackTrace()).contains("WaitDispatchSupport.enter");
            for (Window w : Window.getWindows())
            {
                if (attend && w instanceof JDialog && w.isShowing())
                {
                    // Assumes the dialog's first content component is its JOptionPane, as in
                    // dialogs built by JOptionPane.
                    JOptionPane panneau = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    // Only unanswered panes are touched, so each dialog is answered once and
                    // message ends with the last new one.
                    if (panneau.getValue() == JOptionPane.UNINITIALIZED_VALUE)
                    {
                        // Setting the value of a JOptionPane dialog closes it and returns YES to
                        // the blocked caller.
                        panneau.setValue(JOptionPane.YES_OPTION);
                        // Concatenation turns the message object into text, giving "null" if it
                        // has none.
                        message = "" + panneau.getMessage();
                    }
                }
            }
            Thread.sleep(50);
        }
        // A bounded join keeps a stuck action from hanging the test.
        acteur.join(10000);
        return message;
    }

    TvOnResel.FenetreProgrammation formulaire()
    {
        // Returns the first visible form found; tests dispose forms left open after an error so
        // the next call does not find them.
        for (Frame f : Frame.getFrames())
        {
            if (f instanceof TvOnResel.FenetreProgrammation && f.isVisible())
            {
                return (TvOnResel.FenetreProgrammation) f;
            }
        }
        return null;
    }

    void valider(Container c)
    {
        // Depth-first walk through nested containers; every button labelled exactly Valider is
        // clicked, not only the first.
        for (Component composant : c.getComponents())
        {
            if (composant instanceof AbstractButton && ((AbstractButton) composant).getText().equals("Valider"))
            {
                ((AbstractButton) composant).doClick();
            }
            else if (composant instanceof Container)
            {
                valider((Container) composant);
            }
        }
    }

    // programmation ponctuelle qui commence maintenant et finit dans une heure, une fois son lancement fini
    void programmerMaintenant() throws Exception
    {
        appli.nouvProg.doClick();
        TvOnResel.FenetreProgrammation f = formulaire();
        // End hour is the next hour wrapped to 0-23, e.g. at 23h (23 + 1) % 24 gives 0; the start
        // fields keep the form's defaults.
        f.heureFin.setText("" + (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24);
        valider(f);
        // le thread de la programmation met encore les listes et leurs boutons a jour apres avoir lance VLC
        TvOnResel.Programmation prog = (TvOnResel.Programmation) appli.listeProgrammes.elementAt(0);
        // The thread must have ended and the first recording's VLC be running before the test
        // looks at lists and buttons.
        attendre(() -> !prog.isAlive() && enr(0).processus.enCours);
    }

    // enregistrement immediat de la chaine selectionnee, une fois son VLC lance
    TvOnResel.EnrEnCours enregistrerMaintenant() throws Exception
    {
        // Clicks with the current channel selection; enr(0) below assumes the recording list was
        // empty before.
        appli.enregistrer.doClick();
        TvOnResel.EnrEnCours enr = enr(0);
        attendre(() -> enr.processus.enCours);
        return enr;
    }

    TvOnResel.EnrEnCours enr(int i)
    {
        // elementAt throws ArrayIndexOutOfBoundsException when the list holds fewer than i + 1
        // recordings.
        return (TvOnResel.EnrEnCours) appli.enrEnCours.elementAt(i);
    }

    Process lecture()
    {
        // Null until a playback has been started.
        TvOnResel.GereProcessus processus = appli.lectureEnCours.processus;
        return processus == null ? null : processus.processus;
    }

    // le VLC de la lecture en cours a-t-il recu ce chemin ?
    boolean vlcLit(String chemin)
    {
        // Exact string match against the arguments the operating system reports; get() throws
        // NoSuchElementException if they are not available.
        return Arrays.asList(lecture().info().arguments().get()).contains(chemin);
    }

    int dateDans(int jours)
    {
        // Only the day of month is returned, so a date at the end of a month wraps into small
        // numbers, and tests compare day of month only.
        Calendar calendrier = Calendar.getInstance();
        calendrier.add(Calendar.DATE, jours);
        return calendrier.get(Calendar.DATE);
    }


    // 1 : demarrage
    @Test
    public void demarrageOuvreLesCinqOngletsAvecChainesEtFichiers() throws Exception
    {
        // A file present before start must show in the files tab.
        ecrire("enr/vieux.mpg", "x");
        // valeurs suivies d'espaces et d'un commentaire, fins de ligne Windows
        ecrire("config.txt", lire("config.txt").replace("\n", "   # reglage\r\n"));
        demarrer();
        String[] titres = {"Principal", "Enregistrements", "Programmations", "Fichiers", "Configuration"};
        // Five tabs in this order, the Configuration tab at index 4.
        assertEquals(5, appli.onglets.getTabCount());
        for (int i=0; i<5; i++)
        {
            assertEquals(titres[i], appli.onglets.getTitleAt(i));
        }
        assertEquals(2, appli.listeAff.getModel().getSize());
        assertEquals("Arte", ((TvOnResel.Chaine) appli.listeAff.getModel().getElementAt(1)).nom);
        // The first channel is selected at start.
        assertEquals(0, appli.listeAff.getSelectedIndex());
        assertEquals("vieux.mpg", ((TvOnResel.Fichier) appli.listeAffFic.getModel().getElementAt(0)).nom);
    }

    @Test
    public void premierDemarrageAccueilleEtProposeLesCheminsParDefaut() throws Exception
    {
        config("premierDemarrage = 1\n");
        // The welcome dialog blocks demarrer, hence repondre; only the start of its message is
        // checked.
        assertTrue(repondre(this::demarrer).startsWith("C'est la premiere fois que vous demarrez TvOnResel."));
        // The first start opens the Configuration tab.
        assertEquals(4, appli.onglets.getSelectedIndex());
        // Canonical paths are compared so symbolic links and relative parts resolve the same way.
        assertEquals(new File("/usr/bin/vlc").getCanonicalPath(), appli.champChmVlc.getText());
        assertEquals(new File("enregistrements").getCanonicalPath(), appli.champChmEnregistrements.getText());
    }

    // 2 : enregistrement de la configuration, en gardant les lignes inconnues et en ajoutant les cles manquantes
    @Test
    public void configurationEnregistreeGardeLesAutresLignes() throws Exception
    {
        config("# mes reglages\ncouleur = bleu # prefere\npremierDemarrage = 1\n");
        repondre(this::demarrer);
        // The path holds a ../ part that the saved value must resolve away.
        appli.champChmVlc.setText(vlc.replace("/stubs/", "/stubs/../stubs/"));
        // Relative path that resolves into the recordings folder; saving must create the sous
        // folder.
        appli.champChmEnregistrements.setText("enr/../enr/sous");
        // Saving opens a confirmation dialog that repondre answers, then the main tab is shown.
        assertEquals("Configuration enregistree", repondre(appli.enrOptions::doClick));
        assertEquals(0, appli.onglets.getSelectedIndex());
        assertTrue(new File(dossier, "sous").isDirectory());
        // Known keys keep their place with canonical paths, unknown lines and comments stay
        // unchanged, premierDemarrage becomes 0, and the missing urlListeChaines key is added
        // after a blank line with the value null.
        assertEquals("nomFicChaines = chaines.m3u\nchmVlc = " + new File(vlc).getCanonicalPath() + "\nchmEnregistrements = " + new File(dossier, "sous").getCanonicalPath()
            + "\n# mes reglages\ncouleur = bleu # prefere\npremierDemarrage = 0\n\nurlListeChaines = null\n", lire("config.txt"));
    }

    // 3 : importation de la liste de chaines, a travers une page de redirection
    @Test
    public void importationSuitLaRedirectionEtAfficheLesChaines() throws Exception
    {
        // A file URI lets the import run without network access.
        String url = new File("liste.m3u").toURI().toString();
        // The Option entry carries a VLC option instead of a stream and is expected to be dropped,
        // leaving two channels.
        ecrire("liste.m3u", "#EXTM3U\n#EXTINF:0,Un\n" + flux(1) + "\n#EXTINF:0,Option\n--intf=qt\n#EXTINF:0,Deux\n" + flux(2) + "\n");
        // The configured URL points to this page, whose REDIRECTION line gives the real list.
        ecrire("redirection.txt", "REDIRECTION : " + url + "\n");
        config("urlListeChaines = " + new File("redirection.txt").toURI() + "\npremierDemarrage = 0\n");
        // An empty local list gives zero channels until the import.
        ecrire("chaines.m3u", "");
        demarrer();
        assertEquals(0, appli.listeAff.getModel().getSize());
        appli.majListeChaines.doClick();
        assertEquals(2, appli.listeAff.getModel().getSize());
        assertEquals("Deux", ((TvOnResel.Chaine) appli.listeAff.getModel().getElementAt(1)).nom);
        assertEquals(0, appli.listeAff.getSelectedIndex());
        // The local list becomes a verbatim copy of the downloaded one.
        assertEquals(lire("liste.m3u"), lire("chaines.m3u"));
        // config.txt records the followed URL, not the redirection page.
        assertTrue(lire("config.txt").contains("\nurlListeChaines = " + url + "\n"));

        // une liste qui change : l'enregistrement et la programmation gardent leur chaine, meme disparue de la liste
        appli.listeAff.setSelectedIndex(1);
        TvOnResel.EnrEnCours enr = enregistrerMaintenant();
        // A programmation on channel 0, whose stream is flux(1).
        TvOnResel.Programmation prog = appli.new Programmation("film", 0, 1, 0, 2030, 20, 30, 22, 5);
        appli.listeProgrammes.add(prog);
        // The new list moves flux(1) to index 1 and drops Deux.
        ecrire("liste.m3u", "#EXTM3U\n#EXTINF:0,Nouvelle\n" + flux(3) + "\n#EXTINF:0,Un\n" + flux(1) + "\n");
        appli.majListeChaines.doClick();
        // The programmation's index must follow its stream's address to the new position.
        assertEquals(flux(1), ((TvOnResel.Chaine) appli.listeChaines.elementAt(prog.indChaine)).adresse);
        // The running recording's channel stays reachable in listeChaines although absent from the
        // new list.
        assertEquals("Deux", ((TvOnResel.Chaine) appli.listeChaines.elementAt(enr.indChaine)).nom);

        // liste distante injoignable : la liste locale reste
        String locale = lire("chaines.m3u");
        // With the remote list gone the download fails; the local file and the shown list must be
        // unchanged.
        new File("liste.m3u").delete();
        appli.majListeChaines.doClick();
        assertEquals(locale, lire("chaines.m3u"));
        assertEquals("Un", ((TvOnResel.Chaine) appli.listeAff.getModel().getElementAt(1)).nom);
    }

    // 4 : regarder une chaine, par le bouton puis par un double-clic
    @Test
    public void regarderLanceVlcSurLaChaineEtLArrete() throws Exception
    {
        demarrer();
        // One button toggles between starting and stopping playback, and its text follows the
        // state.
        appli.regarder.doClick();
        attendre(() -> lecture() != null);
        Process premier = lecture();
        assertTrue(vlcLit(flux(1)));
        assertEquals("En cours : TF 1", appli.labelEnCours.getText());
        assertEquals("Arreter la lecture", appli.regarder.getText());
        appli.regarder.doClick();
        attendre(() -> !premier.isAlive());
        assertEquals("Regarder la chaine", appli.regarder.getText());

        appli.listeAff.setSelectedIndex(1);
        // A MOUSE_CLICKED event with click count 2 plays the channel selected at index 1.
        appli.listeAff.dispatchEvent(new MouseEvent(appli.listeAff, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        attendre(() -> lecture() != null && lecture() != premier);
        assertEquals("En cours : Arte", appli.labelEnCours.getText());
        // VLC qui se termine de lui-meme
        lecture().destroy();
        attendre(() -> appli.regarder.getText().equals("Regarder la chaine"));
        assertEquals("En cours :", appli.labelEnCours.getText());

        // un VLC qui ecrit beaucoup de journal se termine lui aussi
        ecrire("vlc-bavard", "#!/bin/sh\nhead -c 200000 /dev/zero >&2\n");
        new File("vlc-bavard").setExecutable(true);
        // Set directly on the running application instead of through config.txt.
        appli.chmVlc = new File("vlc-bavard").getAbsolutePath();
        appli.regarder.doClick();
        attendre(() -> lecture() != null && !lecture().isAlive() && appli.regarder.getText().equals("Regarder la chaine"));
    }

    // 5 : enregistrer maintenant
    @Test
    public void enregistrerEcritLeFluxDansUnFichierDate() throws Exception
    {
        demarrer();
        appli.enregistrer.doClick();
        assertEquals(1, appli.listeAffEnr.getModel().getSize());
        Calendar maintenant = Calendar.getInstance();
        // Day, month and year without zero padding, month plus one because Calendar months start
        // at 0.
        String date = maintenant.get(Calendar.DATE) + "-" + (maintenant.get(Calendar.MONTH) + 1) + "-" + maintenant.get(Calendar.YEAR);
        String nom = enr(0).nomFichier;
        // Channel name without its space, date, hour h minute, .mpg; the name is the failure
        // message.
        assertTrue(nom, nom.matches("TF1-" + date + "-[0-9]{1,2}h[0-9]{1,2}\\.mpg"));
        File fichier = new File(dossier, nom);
        // Waits until the stub has copied the whole stream before comparing bytes.
        attendre(() -> fichier.length() == new File(flux(1)).length());
        assertArrayEquals(Files.readAllBytes(new File(flux(1)).toPath()), Files.readAllBytes(fichier.toPath()));

        // sans chaine selectionnee, comme quand la liste est vide, rien n'est enregistre
        appli.listeAff.clearSelection();
        appli.enregistrer.doClick();
        assertEquals(1, appli.enrEnCours.size());
    }

    // 6 : lire, arreter et programmer la fin d'un enregistrement en cours
    @Test
    public void enregistrementEnCoursSeLitSArreteEtSeProgramme() throws Exception
    {
        demarrer();
        TvOnResel.EnrEnCours premier = enregistrerMaintenant();
        appli.lireEnr.doClick();
        attendre(() -> lecture() != null);
        // dossier is absolute, so this is the full path the stub received.
        assertTrue(vlcLit(dossier + "/" + premier.nomFichier));
        assertEquals("En cours : " + premier.nomFichier, appli.labelEnCours.getText());
        appli.arrEnr.doClick();
        attendre(() -> !premier.processus.processus.isAlive());
        // Stopping removes the recording from the shown list.
        assertEquals(0, appli.listeAffEnr.getModel().getSize());

        // un enregistrement lance il y a deux minutes, dont la fin est programmee a la minute en cours, deja entamee : il s'arrete aussitot
        TvOnResel.EnrEnCours passe = enregistrerMaintenant();
        attendre(() -> new File(dossier, passe.nomFichier).length() == new File(flux(1)).length());
        // 120000 ms moves the start two minutes back.
        passe.momentDep = new java.util.Date(System.currentTimeMillis() - 120000);
        appli.progFinEnr.doClick();
        // le formulaire et le thread de la programmation mettent les listes a jour en meme temps : une boite d'erreur peut s'ouvrir
        TvOnResel.FenetreProgrammation fin = formulaire();
        // The error dialog that may open would block valider, hence repondre.
        repondre(() -> valider(fin));
        // Disposed here because an error leaves the form open.
        fin.dispose();
        attendre(() -> !passe.processus.processus.isAlive() && appli.enrEnCours.isEmpty());

        appli.listeAff.setSelectedIndex(1);
        TvOnResel.EnrEnCours second = enregistrerMaintenant();
        appli.progFinEnr.doClick();
        TvOnResel.FenetreProgrammation f = formulaire();
        // The form takes the recording's channel, index 1, and locks every field but the end time.
        assertEquals(1, f.chaine.getSelectedIndex());
        assertFalse(f.chaine.isEnabled() || f.heureDep.isEnabled() || f.jour.isEnabled() || f.btnRep.isEnabled());
        f.heureFin.setText("4");
        f.minuteFin.setText("30");
        // Whatever the current time, the end must land after the recording's start, so a 4:30
        // earlier than the start falls on a later day.
        valider(f);
        TvOnResel.Programmation prog = (TvOnResel.Programmation) appli.listeProgrammes.elementAt(0);
        assertTrue(prog.enCours && prog.estPonctuel);
        assertSame(prog, second.getProgParent());
        assertEquals(4, prog.momentFin.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, prog.momentFin.get(Calendar.MINUTE));
        assertTrue(prog.momentFin.getTime().after(second.momentDep));
        // Once its end is programmed the recording can no longer be stopped by hand.
        assertFalse(appli.arrEnr.isEnabled());
    }

    // 7 : programmer un enregistrement, ponctuel depuis la vue principale puis hebdomadaire
    @Test
    public void programmationLanceLEnregistrementASonDebut() throws Exception
    {
        demarrer();
        appli.listeAff.setSelectedIndex(1);
        appli.programmer.doClick();
        TvOnResel.FenetreProgrammation f = formulaire();
        // The form opened from the main view takes the selected channel.
        assertEquals(1, f.chaine.getSelectedIndex());
        f.nom.setText("Mon film !");
        f.heureFin.setText("" + (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24);
        valider(f);
        attendre(() -> appli.enrEnCours.size() == 1);
        // Spaces and the exclamation mark are removed from the name, giving the Monfilm suffix.
        assertTrue(enr(0).nomFichier.endsWith("-Monfilm.mpg"));
        assertEquals(1, enr(0).indChaine);
        assertTrue(enr(0).enrProgramme);

        appli.nouvProg.doClick();
        f = formulaire();
        f.btnRep.setSelected(true);
        // dans deux et cinq jours : le creneau n'est jamais en cours pendant le test
        int aujourdhui = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        JCheckBox[] semaine = {f.dimanche, f.lundi, f.mardi, f.mercredi, f.jeudi, f.vendredi, f.samedi};
        for (int i=0; i<7; i++)
        {
            // DAY_OF_WEEK runs 1 (Sunday) to 7, and array index i is day i + 1; e.g. on Monday (2)
            // indexes 3 and 6 tick Wednesday and Friday, two and five days ahead.
            semaine[i].setSelected(i == (aujourdhui + 1) % 7 || i == (aujourdhui + 4) % 7);
        }
        // 23:00 to 1:00 crosses midnight, a two-hour slot.
        f.heureDep.setText("23");
        f.minuteDep.setText("0");
        f.heureFin.setText("1");
        f.minuteFin.setText("0");
        valider(f);
        TvOnResel.Programmation prog = (TvOnResel.Programmation) appli.listeProgrammes.elementAt(1);
        assertFalse(prog.estPonctuel);
        // Array index plus one is back to DAY_OF_WEEK.
        int premier = (aujourdhui + 1) % 7 + 1, second = (aujourdhui + 4) % 7 + 1;
        // dans l'ordre des cases, du lundi au dimanche
        assertEquals((premier + 5) % 7 < (second + 5) % 7 ? Arrays.asList(premier, second) : Arrays.asList(second, premier), prog.jours);
        attendre(() -> prog.chrono != null);
        // The first occurrence is the ticked day two days ahead.
        assertEquals(dateDans(2), prog.momentDep.get(Calendar.DATE));
        assertEquals(23, prog.momentDep.get(Calendar.HOUR_OF_DAY));
        // 2 * 3600000 ms is two hours, with one second of tolerance.
        assertEquals(prog.momentDep.getTimeInMillis() + 2 * 3600000, prog.momentFin.getTimeInMillis(), 1000);
        assertFalse(prog.enCours);

        // une programmation qui commence pendant une action de l'utilisateur attend la fin de celle-ci pour toucher aux listes
        CountDownLatch action = new CountDownLatch(1);
        // This queued task holds the Swing event thread until the latch is released, standing for
        // a user action in progress.
        SwingUtilities.invokeLater(() -> { try { action.await(); } catch (InterruptedException e) {} });
        Calendar maintenant = Calendar.getInstance();
        // A slot starting at the current minute and ending at the next full hour, so it starts at
        // once.
        TvOnResel.Programmation pendant = appli.new Programmation("pendant", 0, maintenant.get(Calendar.DATE), maintenant.get(Calendar.MONTH), maintenant.get(Calendar.YEAR),
            maintenant.get(Calendar.HOUR_OF_DAY), maintenant.get(Calendar.MINUTE), (maintenant.get(Calendar.HOUR_OF_DAY) + 1) % 24, 0);
        appli.listeProgrammes.add(pendant);
        // During these 500 ms the programmation may start but must not touch the lists, so the
        // count read next stays 1.
        Thread.sleep(500);
        int enregistrements = appli.enrEnCours.size();
        action.countDown();
        assertEquals(1, enregistrements);
        // son thread finit quand le thread de Swing a fini de lancer l'enregistrement
        attendre(() -> !pendant.isAlive() && appli.enrEnCours.size() == 2);
    }

    @Test
    public void formulaireErroneNeProgrammeRien() throws Exception
    {
        demarrer();
        // Each case breaks one field: hour 24, month 13, 31 February, day 0, a non-numeric minute,
        // no channel, or a weekly slot with no day ticked.
        List<Consumer<TvOnResel.FenetreProgrammation>> erreurs = Arrays.asList(
            f -> f.heureDep.setText("24"),
            f -> f.mois.setText("13"),
            f -> { f.jour.setText("31"); f.mois.setText("2"); },
            f -> f.jour.setText("0"),
            f -> f.minuteFin.setText("dix"),
            f -> f.chaine.setSelectedIndex(-1),
            f -> { f.btnRep.setSelected(true); Arrays.asList(f.lundi, f.mardi, f.mercredi, f.jeudi, f.vendredi, f.samedi, f.dimanche).forEach(c -> c.setSelected(false)); });
        for (Consumer<TvOnResel.FenetreProgrammation> erreur : erreurs)
        {
            appli.nouvProg.doClick();
            TvOnResel.FenetreProgrammation f = formulaire();
            erreur.accept(f);
            // Every case must raise this error dialog and programme nothing.
            assertEquals("Il y a une erreur dans votre programmation.", repondre(() -> valider(f)));
            // The form stays open after an error, so it is disposed before the next case.
            f.dispose();
            assertEquals(0, appli.listeProgrammes.size());
        }
    }

    // 8 : arreter l'enregistrement d'une programmation, supprimer une programmation en attente
    @Test
    public void programmationSArreteEtSeSupprime() throws Exception
    {
        demarrer();
        programmerMaintenant();
        Process processus = enr(0).processus.processus;
        // The programmation's thread enables this button after launching VLC, hence the wait.
        attendre(appli.arretEnrProg::isEnabled);
        // Stopping removes both the programmation and its recording.
        appli.arretEnrProg.doClick();
        attendre(() -> !processus.isAlive());
        assertEquals(0, appli.listeProgrammes.size());
        assertEquals(0, appli.enrEnCours.size());

        appli.nouvProg.doClick();
        TvOnResel.FenetreProgrammation f = formulaire();
        Calendar demain = Calendar.getInstance();
        demain.add(Calendar.DATE, 1);
        // Tomorrow's date, month plus one as the form expects; other fields keep their defaults.
        f.jour.setText("" + demain.get(Calendar.DATE));
        f.mois.setText("" + (demain.get(Calendar.MONTH) + 1));
        f.annee.setText("" + demain.get(Calendar.YEAR));
        valider(f);
        TvOnResel.Programmation prog = (TvOnResel.Programmation) appli.listeProgrammes.elementAt(0);
        // The delete button is checked only once the timer is scheduled.
        attendre(() -> prog.chrono != null);
        assertTrue(appli.supprProg.isEnabled());
        appli.supprProg.doClick();
        assertEquals(0, appli.listeProgrammes.size());
    }

    // 9 : les programmations sont gardees d'un lancement a l'autre ; celles qui ne valent plus sont ecartees
    @Test
    public void programmationsRelues() throws Exception
    {
        demarrer();
        Calendar demain = Calendar.getInstance();
        demain.add(Calendar.DATE, 1);
        // Tomorrow 20:30 to 22:05 on channel 1, month passed as the 0-based Calendar value.
        appli.listeProgrammes.add(appli.new Programmation("film", 1, demain.get(Calendar.DATE), demain.get(Calendar.MONTH), demain.get(Calendar.YEAR), 20, 30, 22, 5));
        // Adding a day keeps the hour, so this is the current hour plus two, wrapped, e.g. 22h
        // gives 0.
        int heure = (demain.get(Calendar.HOUR_OF_DAY) + 2) % 24;  // la serie ne commence pas maintenant
        // Weekly on DAY_OF_WEEK 2 and 5, Monday and Thursday, for fifteen minutes.
        appli.listeProgrammes.add(appli.new Programmation("serie", 0, new Vector(Arrays.asList(2, 5)), heure, 0, heure, 15));
        appli.enregistrerProg();
        // Stops the first instance before a second one reads the file.
        fermer();
        String debut = "<programmation><nom>x</nom><adresseChaine>";
        // Three appended entries that must be discarded: an address missing from the channel list,
        // one with no date, and a date in the past.
        Files.writeString(new File("programmations.xml").toPath(), "\n" + debut + "/ailleurs.ts</adresseChaine><heureDep>1:0</heureDep><heureFin>2:0</heureFin><date>1/0/2030</date></programmation>"
            + debut + flux(1) + "</adresseChaine><heureDep>1:0</heureDep><heureFin>2:0</heureFin></programmation>"
            + debut + flux(1) + "</adresseChaine><heureDep>1:0</heureDep><heureFin>2:0</heureFin><date>1/0/2020</date></programmation>",
            StandardOpenOption.APPEND);
        demarrer();
        // Only the two saved programmations survive, in saved order.
        attendre(() -> appli.listeProgrammes.size() == 2);
        TvOnResel.Programmation film = (TvOnResel.Programmation) appli.listeProgrammes.elementAt(0);
        TvOnResel.Programmation serie = (TvOnResel.Programmation) appli.listeProgrammes.elementAt(1);
        assertEquals("film", film.nom);
        assertTrue(film.estPonctuel);
        assertEquals(1, film.indChaine);
        assertEquals(Arrays.asList(demain.get(Calendar.DATE), demain.get(Calendar.MONTH), demain.get(Calendar.YEAR), 20, 30, 22, 5),
            Arrays.asList(film.jour, film.mois, film.annee, film.heureDep, film.minuteDep, film.heureFin, film.minuteFin));
        assertEquals("serie", serie.nom);
        assertFalse(serie.estPonctuel);
        assertEquals(Arrays.asList(2, 5), serie.jours);
        assertEquals(Arrays.asList(heure, 0, heure, 15), Arrays.asList(serie.heureDep, serie.minuteDep, serie.heureFin, serie.minuteFin));

        // sans config.txt, le programme s'arrete sans ecrire sur les programmations
        String programmations = lire("programmations.xml");
        new File("config.txt").delete();
        // Starts the program in a separate JVM in the same working directory; without config.txt
        // it must exit with status 0 and leave programmations.xml byte for byte unchanged.
        Process sansConfig = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("racine") + "/target/classes", "TvOnResel").start();
        assertEquals(0, sansConfig.waitFor());
        assertEquals(programmations, lire("programmations.xml"));
    }

    @Test
    public void programmationHebdomadaireChoisitLeJourCocheLePlusProche() throws Exception
    {
        demarrer();
        TvOnResel.Programmation prog = appli.new Programmation();
        int aujourdhui = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Today only, from 0:00 to 23:59.
        prog.jours = new Vector(Arrays.asList(aujourdhui));
        prog.heureDep = 0;
        prog.minuteDep = 0;
        prog.heureFin = 23;
        prog.minuteFin = 59;
        // aujourd'hui tant que la fin est devant, sinon dans une semaine
        prog.preparerProgRep(true);
        assertEquals(dateDans(0), prog.momentDep.get(Calendar.DATE));
        prog.preparerProgRep(false);
        assertEquals(dateDans(7), prog.momentDep.get(Calendar.DATE));

        // Days five and two ahead, given out of order; the nearer one is chosen.
        prog.jours = new Vector(Arrays.asList((aujourdhui + 4) % 7 + 1, (aujourdhui + 1) % 7 + 1));
        prog.heureDep = 23;
        prog.heureFin = 1;
        prog.minuteFin = 0;
        prog.preparerProgRep(false);
        assertEquals(dateDans(2), prog.momentDep.get(Calendar.DATE));
        // une fin avant le debut tombe le lendemain
        assertEquals(dateDans(3), prog.momentFin.get(Calendar.DATE));
        assertEquals(1, prog.momentFin.get(Calendar.HOUR_OF_DAY));

        // un creneau d'aujourd'hui qui passe minuit n'est pas fini tant que son debut est devant
        prog.jours = new Vector(Arrays.asList(aujourdhui));
        // 23:59 to 0:00 today; its start is still ahead at nearly any time of day.
        prog.minuteDep = 59;
        prog.heureFin = 0;
        prog.preparerProgRep(true);
        assertEquals(dateDans(0), prog.momentDep.get(Calendar.DATE));
    }

    // un VLC qui se termine de lui-meme : l'enregistrement quitte la liste, ou reprend s'il est programme
    @Test
    public void enregistrementInterrompuQuitteLaListeOuReprend() throws Exception
    {
        demarrer();
        // A manual recording whose VLC dies is removed from the list.
        enregistrerMaintenant().processus.processus.destroy();
        attendre(() -> appli.enrEnCours.isEmpty());

        programmerMaintenant();
        TvOnResel.EnrEnCours programme = enr(0);
        // Keeps the end timer of the interrupted recording's programmation.
        Timer fin = programme.getProgParent().chrono;
        programme.processus.processus.destroy();
        // A new recording replaces the killed one.
        attendre(() -> appli.enrEnCours.size() == 1 && enr(0) != programme);
        // The resumed file's name ends with a reprise counter, 1 here.
        assertTrue(enr(0).nomFichier, enr(0).nomFichier.endsWith("-prog_reprise1.mpg"));
        assertNotNull(enr(0).getProgParent());
        attendre(() -> enr(0).processus.processus != null);
        // la fin de l'enregistrement interrompu est annulee, celle de la reprise la remplace
        assertThrows(IllegalStateException.class, () -> fin.schedule(new TimerTask() { public void run() {} }, 60000));
    }

    // 10 : fichiers enregistres
    @Test
    public void fichiersSeListentSeLisentEtSeSuppriment() throws Exception
    {
        demarrer();
        assertEquals(0, appli.listeAffFic.getModel().getSize());
        File film = new File(dossier, "film.mpg");
        RandomAccessFile acces = new RandomAccessFile(film, "rw");
        // 2500000 bytes, shown as a whole number, 2, so fractions are dropped.
        acces.setLength(2500000);
        acces.close();
        appli.majListeFic.doClick();
        TvOnResel.Fichier fichier = (TvOnResel.Fichier) appli.listeAffFic.getModel().getElementAt(0);
        assertEquals("film.mpg", fichier.nom);
        assertEquals(2, fichier.taille);
        appli.lireFic.doClick();
        attendre(() -> lecture() != null);
        assertTrue(vlcLit(film.getPath()));
        assertEquals("En cours : film.mpg", appli.labelEnCours.getText());
        // Deleting opens a confirmation naming the file.
        assertEquals("Supprimer le fichier film.mpg ?", repondre(appli.supprFic::doClick));
        assertFalse(film.exists());
        assertEquals(0, appli.listeAffFic.getModel().getSize());

        // un fichier que le systeme refuse de supprimer (immuable, meme pour root) : l'utilisateur en est averti
        ecrire("enr/garde.mpg", "x");
        appli.majListeFic.doClick();
        // chattr +i makes the file immutable where the filesystem supports it; the check runs only
        // if the command succeeds.
        if (new ProcessBuilder("chattr", "+i", "enr/garde.mpg").start().waitFor() == 0)
        {
            try
            {
                assertEquals("Impossible de supprimer le fichier.", repondre(appli.supprFic::doClick));
            }
            finally
            {
                // The flag is removed even on failure, so the next preparer can delete the file.
                new ProcessBuilder("chattr", "-i", "enr/garde.mpg").start().waitFor();
            }
        }
    }
}
