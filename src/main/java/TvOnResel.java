import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TvOnResel extends JFrame
{
    /*
     * 
     * 
     * LANCEMENT D'UN PROGRAMME VLC :
     * 
     * new ProcessBuilder(String[] param).start()
     * 
     * Le premier String de param est le chemin vers VLC, les autres String sont les arguments pour VLC.
     * 
     * Chaque lancement se fait dans un thread (GereProcessus) qui attend la fin du processus.
     */
  
    
    
    /*
     * 
     * 
     * declaration des variables globales
     * 
     */
    public static final String versionLog = "0.1a";
	public static final String nomLog = "TvOnResel";
	public static final String nomFicOptions = "config.txt";
    JFrame frameComplete;
    JTabbedPane onglets; // container principal de la fenetre
    // composants de la vue principale
    JButton regarder;           // lecture de la chaine selectionnee
    JButton enregistrer;        // enregistrement immediat vers fichier
    JButton programmer;         // programmation d'un enregistrement vers fichier
    JLabel labelEnCours;        // identification de la chaine en cours de lecture
    JList listeAff;             // liste de chaines
    // composants de la vue enregistrements
    JButton arrEnr;				// arreter l'enregistrement
    JButton lireEnr;			// consulter l'enregistrement en cours
    JButton progFinEnr;			// programmer la fin de l'enregistrement
    JList listeAffEnr;			// liste des programmes en cours d'enregistrement
    // composants de la vue programmations
    JButton nouvProg;			// fenetre de programmation d'un enregistrement
    JButton arretEnrProg;		// arreter l'enregistrement en cours pour le programme choisi
    JButton supprProg;			// supprimer la programmation selectionnee
    JList listeAffProg;			// liste de toutes les programmations actives
    // composants de la vue fichiers
    JButton lireFic;			// lire le fichier video selectionne
    JButton supprFic;			// supprimer le fichier video selectionne
    JButton majListeFic;		// actualiser la liste des fichiers stockes sur le disque local
    JList listeAffFic;			// liste des fichiers enregistres en local
    // composants de la vue options
    JButton enrOptions;			// enregistrer les options saisies
    JButton majListeChaines;	// actualiser la liste des chaines enregistree localement a partir de l'URL correspondante
    JTextField champChmVlc;				// champ de saisie du chemin vers VLC
	JTextField champChmEnregistrements;	// champ de saisie du dossier pour les enregistrements
    // variables utiles et preferences
    String sepDoss;					// separateur de fichiers dependant du systeme d'exploitation
    Dimension tailleFen;			// dimensions de la fenetre
    boolean listeAffEnrOk;			// on n'execute la fonction setCellRenderer qu'une seule fois
    boolean listeAffFicOk;			// idem
    boolean listeAffProgOk;			// idem
    Vector listeChaines;			// liste contenant les chaines disponibles
    LectureEnCours lectureEnCours;	// gere la lecture en cours : un fichier ou une chaine
    Vector enrEnCours;				// liste contenant les programmes en cours d'enregistrement
    Vector listeProgrammes;			// liste contenant les programmations saisies (en cours ou en attente)
    Vector listeFic;				// liste contenant les fichiers stockes en local
    
    // variables globales remplacees par le fichier de configuration
    String nomFicChaines;				// nom du fichier de chaines sur le disque
	String nomFicProgrammations;		// de meme pour le fichier contenant les programmations en xml
	String chmVlc;						// idem pour le chemin vers VLC
	String chmEnregistrements;			// idem pour le dossier d'enregistrements
	String urlListeChaines;				// idem pour l'URL de la liste distante
	String extVideo;					// extension pour les fichiers ecrits sur le disque (".mpg")
	boolean premierDemarrage;			// permet de savoir si c'est le premier demarrage de TvOnResel (0 ou 1)


    static public void main(String arg[])
    {
        System.out.println("TvOnResel " + versionLog);
        new TvOnResel();
    }


    // construction des differents calques
    JPanel fairePanelDroite() // les boutons de la vue principale
    {
        regarder = new JButton("Regarder la chaine");
        regarder.addActionListener(new ActionLireChaine());
        enregistrer = new JButton("Enregistrer la chaine");
        enregistrer.addActionListener(new ActionEnrChaine());
        programmer = new JButton("Programmer un enregistrement");
        programmer.addActionListener(new ActionProgChaine());

        JPanel fenetre = new JPanel();
        fenetre.setLayout(new GridLayout(3, 1));
        fenetre.add(regarder);
        fenetre.add(enregistrer);
        fenetre.add(programmer);
        return fenetre;
    }

    JPanel fairePanelGauche() // la liste de chaines de la vue principale
    {
        JPanel fenetre = new JPanel();
        fenetre.setLayout(new BorderLayout(0, 0));
        listeAff = new JList();
        listeAff.setCellRenderer(new RenduListeChaines());
        listeAff.setListData(listeChaines);
        // On an empty list this selects nothing, leaving the index at -1.
        listeAff.setSelectedIndex(0);
        listeAff.addMouseListener(new ActionDblClicChaine());
        fenetre.add(new JScrollPane(listeAff), BorderLayout.CENTER);
        return fenetre;
    }

    JPanel fairePanelPrincipal() // la vue principale
    {
        JPanel fenetreGauche, fenetreDroite, fenetre;
        fenetreGauche = fairePanelGauche();
        fenetreDroite = fairePanelDroite();
        fenetre = new JPanel();
        fenetre.setLayout(new BorderLayout(10, 10));
        fenetre.add(fenetreGauche, BorderLayout.CENTER);
        fenetre.add(fenetreDroite, BorderLayout.EAST);
        labelEnCours = new JLabel("En cours : ");
        fenetre.add(labelEnCours, BorderLayout.SOUTH);
        return fenetre;
    }

    JPanel fairePanelEnregistrements() // la vue enregistrements
    {
        JPanel fenetre, boutons;
        JScrollPane listeEnr;
        fenetre = new JPanel();
        fenetre.setLayout(new BorderLayout(5, 5));
        fenetre.add(new JLabel("Enregistrements en cours :"), BorderLayout.NORTH);
        listeAffEnr = new JList();
        listeAffEnr.addListSelectionListener(new ActionSelListeEnr());
        listeEnr = new JScrollPane(listeAffEnr);
        boutons = new JPanel();
        arrEnr = new JButton("Arreter");
        arrEnr.addActionListener(new ActionArrEnr());
        lireEnr = new JButton("Lire");
        lireEnr.addActionListener(new ActionLireEnr());
        progFinEnr = new JButton("Programmer la fin");
        progFinEnr.addActionListener(new ActionProgFinEnr());
        // These three stay disabled until majListeEnrEnCours() finds a recording.
        arrEnr.setEnabled(false);
        progFinEnr.setEnabled(false);
        lireEnr.setEnabled(false);
        boutons.setLayout(new GridLayout(1, 3, 3, 3));
        boutons.add(arrEnr);
        boutons.add(lireEnr);
        boutons.add(progFinEnr);
        fenetre.add(listeEnr, BorderLayout.CENTER);
        fenetre.add(boutons, BorderLayout.SOUTH);
        return fenetre;
    }
    
    JPanel fairePanelProgrammes() // la vue programmations
    {
        JPanel fenetre, boutons, grosBoutons;
        JScrollPane listeProg;
        fenetre = new JPanel();
        fenetre.setLayout(new BorderLayout(5, 5));
        fenetre.add(new JLabel("Enregistrements programmes :"), BorderLayout.NORTH);
        listeAffProg = new JList();
        listeAffProg.addListSelectionListener(new ActionSelListeProgrammes());
        listeProg = new JScrollPane(listeAffProg);
        boutons = new JPanel();
        nouvProg = new JButton("Programmer un enregistrement");
        nouvProg.addActionListener(new ActionNouvProg());
        arretEnrProg = new JButton("Arreter l'enregistrement");
        arretEnrProg.addActionListener(new ActionArretEnrProg());
        arretEnrProg.setEnabled(false);
        supprProg = new JButton("Supprimer la programmation");
        supprProg.addActionListener(new ActionSupprProg());
        supprProg.setEnabled(false);
        boutons.setLayout(new GridLayout(2, 1, 3, 3));
        grosBoutons = new JPanel();
        grosBoutons.setLayout(new GridLayout(1, 2, 3, 3));
        grosBoutons.add(arretEnrProg);
        grosBoutons.add(supprProg);
        boutons.add(grosBoutons);
        boutons.add(nouvProg);
        fenetre.add(listeProg, BorderLayout.CENTER);
        fenetre.add(boutons, BorderLayout.SOUTH);
        return fenetre;
    }

    JPanel fairePanelFichiers() // la vue fichiers
    {
        JPanel fenetre, boutons;
        JScrollPane listeDeFichiers;

        fenetre = new JPanel();
        fenetre.setLayout(new BorderLayout(5, 5));
        fenetre.add(new JLabel("Fichiers disponibles :"), BorderLayout.NORTH);
        // Empty until majListeFic() runs at the end of the constructor.
        String[] videos = {};
        listeAffFic = new JList(videos);
        listeDeFichiers = new JScrollPane(listeAffFic);
        boutons = new JPanel();
        supprFic = new JButton("Supprimer");
        supprFic.addActionListener(new ActionSupprFic());
        majListeFic = new JButton("Actualiser");
        majListeFic.addActionListener(new ActionMajListeFic());
        lireFic = new JButton("Lire");
        lireFic.addActionListener(new ActionLireFic());
        supprFic.setEnabled(false);
        lireFic.setEnabled(false);
        boutons.setLayout(new GridLayout(1, 3, 3, 3));
        boutons.add(lireFic);
        boutons.add(supprFic);
        boutons.add(majListeFic);
        // le bouton majListeFic ne sert que si quelque chose est ajoute dans le dossier d'enregistrement en dehors de TvOnResel
        fenetre.add(listeDeFichiers, BorderLayout.CENTER);
        fenetre.add(boutons, BorderLayout.SOUTH);
        return fenetre;
    }
    
    JPanel fairePanelOptions() // la vue options
    {
        JPanel fenetre;
        
        fenetre = new JPanel();
        fenetre.setLayout(new GridLayout(6, 1, 3, 3));
        // The fields take the values read by lireOptions(), so this panel must be built after it.
        champChmVlc = new JTextField(chmVlc, 30);
        champChmEnregistrements = new JTextField(chmEnregistrements, 30);
        enrOptions = new JButton("Enregistrer");
        enrOptions.addActionListener(new ActionEnrOptions());
        majListeChaines = new JButton("Actualiser la liste des chaines");
        majListeChaines.addActionListener(new ActionImporterListeChaines());

        fenetre.add(new JLabel("Chemin complet vers VLC :"));
        fenetre.add(champChmVlc);
        fenetre.add(new JLabel("Dossier pour stocker les enregistrements :"));
        fenetre.add(champChmEnregistrements);
        fenetre.add(enrOptions);
        fenetre.add(majListeChaines);
        
        return fenetre;
    }


    
    // actions
    public boolean sortir()
    {
        boolean resultat = true;
        
        if (resultat)
        {
            // arret de la lecture de video
            lectureEnCours.arreter();
            
            // enregistrement des programmes
            enregistrerProg();
            
            // arret des enregistrements programmes
            EnrEnCours echEnrEnCours;
            Programmation echProg;
            // Programmations are written to disk just above, before this loop stops them. Stopping
            // a one-off programmation marks it fini, and majListeProg() then drops it from
            // listeProgrammes, so a save made afterwards would leave it out of the file.
            for (int i=0; i<listeProgrammes.size(); i++)
            {
                echProg = (Programmation) listeProgrammes.elementAt(i);
                if (echProg.enCours)
                {
                    echProg.arreterEnrEnCours();
                    // finirEnr() may have removed this entry through majListeProg(), so the same
                    // index is read again. A weekly programmation stays in the list with enCours
                    // now false, and the loop moves past it.
                    i--;
                }
            }
            
            // arret des autres enregistrements
            for (int i=0; i<enrEnCours.size(); i++, i--)
            {
                // The header adds and removes one, so i stays at 0 and every pass stops the first
                // recording. arreter() removes that recording from enrEnCours through
                // reagirFinProcessus() and majListeEnrEnCours(), and that is what shrinks the list
                // until the loop ends.
                echEnrEnCours = (EnrEnCours) enrEnCours.elementAt(i);
                echEnrEnCours.arreter();
            }
            
            // fermeture de la JFrame
            System.exit(0);
        }
        
        return resultat;
    }
    
    String simpChaine(String chaine)
    {
        // fonction permettant de simplifier une chaine de manière à ce qu'elle soit utilisable pour pouvoir nommer un fichier. Les lettres majuscules et minuscules sont gardees et les chiffres egalement. Tout le reste est supprime.
        
        String retour = "";
        char echChar;
        
        for (int i=0; i<chaine.length(); i++)
        {
            echChar = chaine.charAt(i);
            if ( (echChar >= 'a' && echChar <= 'z') || (echChar >= 'A' && echChar <= 'Z') || (echChar >= '0' && echChar <= '9') )
            {
                retour = retour + echChar;
            }
        }
        
        return retour;
    }
   
    String nbrDbl(int n)
    {
        // fonction permettant d'afficher un nombre entier en respectant le format double-digit (8 -> 08)
        
        String retour;
        if (n<10)
        {
            retour = "0" + n;
        }
        else
        {
            retour = n + "";
        }
        
        return retour;
    }
    
    /**
     * Reads an M3U-style list: a line "#EXTINF:0,Name" gives a name, and the next line is taken as
     * its address. Only entries whose duration field is 0 are picked up. While no name is pending,
     * other lines are ignored.
     */
    void lireListeChaines()
    {
        // on vide la liste existante pour la remplacer
        listeChaines.clear();
        
        // listeChaines was cleared just above, so a missing or unreadable file leaves it empty.
        // Recordings and programmations hold positions in this Vector, so any rebuild must remap
        // them as importerListeChaines() does.
        try (FileReader fic = new FileReader(nomFicChaines)) // le fichier est ferme a la fin du try, meme en cas d'erreur
        {
            char echChar;
            String echLigne, nomEnAttente = "", echUrl;
            int echInt;
            
            // on lit tout le fichier
            echInt = fic.read();
            while(echInt != -1)
            {
                // The '\n' that ends a line is not kept. A last line without '\n' is still
                // processed, and the read that follows it returns -1 again.
                echChar = (char) echInt;
                echLigne = "";
                // on lit une ligne et recupere le nom ou l'URL
                while (echChar != '\n' && echInt != -1)
                {
                    echLigne = echLigne + echChar;
                    echInt = fic.read();
                    if (echInt != -1)
                    {
                        echChar = (char) echInt;
                    }
                }
                // A name is only looked for while none is pending. Once one is found, the very
                // next line is read as its address.
                if (nomEnAttente == "")
                {
                    // Example: "#EXTINF:0, Ma Chaine " gives the name "Ma Chaine". The trailing
                    // \s* also drops the '\r' left by CRLF line ends.
                    Matcher tvRecherch = Pattern.compile("^\\s*#EXTINF\\s*:\\s*0\\s*,\\s*(.+?)\\s*$").matcher(echLigne);
                    if (tvRecherch.find())
                    {
                        nomEnAttente = tvRecherch.group(1);
                    }
                }
                else // la ligne suivante contient l'URL
                {
                    // on verifie que la ligne est correcte et on recupere l'URL
                    Matcher tvRecherch = Pattern.compile("^\\s*(.*?)\\s*$").matcher(echLigne);
                    // This pattern matches every line, blank ones included, so the line after a
                    // name is always used as its address, trimmed of surrounding spaces.
                    if (tvRecherch.find())
                    {
                        echUrl = tvRecherch.group(1);
                        // une adresse commencant par '-' serait interpretee par VLC comme une option et non comme un flux
                        if (!echUrl.startsWith("-"))
                        {
                            listeChaines.addElement(new Chaine(echUrl, nomEnAttente));
                        }
                        // The pending name is cleared even when the address is refused, so the
                        // next line is again searched for a name.
                        nomEnAttente = "";
                    }
                }
                echInt = fic.read();
            }
        }
        catch(Exception e)
        {
            System.out.println("Erreur de lecture de la liste de chaines : " + e);
        }
    }
    
    /**
     * Downloads the channel list from urlListeChaines. A page holding "REDIRECTION: <url>" stores
     * that URL in the configuration and retries from it. Any other page is taken as the list
     * itself: it replaces the local file and is reloaded. If the page cannot be reached, the local
     * list stays as it was.
     */
    void importerListeChaines()
    {
        String contenuDistant = "";
        try (InputStream flux = new URL(urlListeChaines).openStream()) // le flux est ferme une fois l'exploration de la page web terminee, meme en cas d'erreur
        {
            int echInt = flux.read();
            char echChar;
            while (echInt != -1)
            {
                // conversion de echInt (int) en char
                echChar = (char) echInt;
                // Each byte read becomes one char with no charset decoding, so the text is kept
                // byte for byte.
                contenuDistant = contenuDistant + echChar;
                echInt = flux.read();
            }
        }
        catch (Exception e)
        {
            System.out.println("Impossible d'acceder ï¿½ la liste des chaines distante : " + e);
            // la liste locale est gardee telle quelle
            return;
        }
        
        // on verifie si la page atteinte est un fichier de chaines ou une redirection
		Matcher tvRecherch = Pattern.compile("REDIRECTION\\s*:\\s*(\\S+)").matcher(contenuDistant);
		// The test runs on the whole page, so any page containing REDIRECTION, then ':' and a
		// word, is handled as a redirection.
		if (tvRecherch.find()) // c'est une page de redirection
		{
			// l'URL a ete trouvee, on verifie si c'est bien une URL et on la memorise
			String nouvUrl = tvRecherch.group(1);
			try
			{
				// new URL() here only checks that the text is a well-formed URL. A malformed one
				// throws, and the empty catch leaves urlListeChaines, the configuration and the
				// local list unchanged.
				new URL(nouvUrl);
                urlListeChaines = nouvUrl;
                // The new URL is saved before it is followed, so the next import starts from it
                // directly.
                enregistrerOptions();
                // relance de la procedure avec la nouvelle URL
                importerListeChaines();
			}
            catch (Exception e)
            { }
		}
		else // ce n'est pas une page de redirection, on en deduit que c'est la bonne
		{
			try
			{
			    // The local file is overwritten before the new text is parsed.
			    FileWriter ficOutput = new FileWriter(nomFicChaines);
				ficOutput.write(contenuDistant);
				ficOutput.close();
                
                // relecture de la liste de chaines pour la prendre en compte
                Vector anciennesChaines = (Vector) listeChaines.clone();
                lireListeChaines();
                // les enregistrements et les programmations retrouvent leur chaine dans la nouvelle liste
                for (int i=0; i<enrEnCours.size(); i++)
                {
                    EnrEnCours echEnr = (EnrEnCours) enrEnCours.elementAt(i);
                    // indiceChaine() appends a channel that is no longer in the new list, so every
                    // running recording and programmation keeps a valid index.
                    echEnr.indChaine = indiceChaine((Chaine) anciennesChaines.elementAt(echEnr.indChaine));
                }
                for (int i=0; i<listeProgrammes.size(); i++)
                {
                    Programmation echProg = (Programmation) listeProgrammes.elementAt(i);
                    echProg.indChaine = indiceChaine((Chaine) anciennesChaines.elementAt(echProg.indChaine));
                }
                // The JList is reloaded only after the remapping, so channels put back by
                // indiceChaine() show up as well.
                listeAff.setListData(listeChaines);
                listeAff.setSelectedIndex(0);
			}
			catch (Exception e)
			{
				System.out.println("Erreur d'ecriture du fichier de liste des chaines : " + e);
			}
		}
    }
    
    int indiceChaine(Chaine chaine)
    {
        // indice de la chaine dans la liste, retrouvee par son adresse ; une chaine qui n'y est plus y est remise pour ceux qui l'utilisent encore
        for (int i=0; i<listeChaines.size(); i++)
        {
            // A channel is identified by its address alone; with duplicate addresses, the first
            // position wins.
            if (((Chaine) listeChaines.elementAt(i)).adresse.equals(chaine.adresse))
            {
                return i;
            }
        }
        listeChaines.add(chaine);
        return listeChaines.size() - 1;
    }
    
    /**
     * Drops finished recordings, reloads the JList and resets the buttons. It runs after every
     * change to enrEnCours, including from reagirFinProcessus().
     */
    void majListeEnrEnCours()
    {
        EnrEnCours enrEnCours;
        // on supprime de la liste les enregistrements en cours qui sont termines
        for (int i=0; i<this.enrEnCours.size(); i++)
        {
            enrEnCours = (EnrEnCours) this.enrEnCours.elementAt(i);
            if (!enrEnCours.enCours)
            {
                this.enrEnCours.removeElementAt(i);
                // Step back after a removal, so the element that slid into position i is not
                // skipped.
                i--;
            }
        }
        
        // reaffichage du rendu de la liste une seule fois
        if (!listeAffEnrOk)
        {
            listeAffEnr.setCellRenderer(new RenduListeEnr());
            listeAffEnrOk = true;
        }
        
        // on charge les donnees dans JList
        listeAffEnr.setListData(this.enrEnCours);
        
        // on verifie si la liste contient au moins un element, dans ce cas on actualise les options des boutons en consequence
        if (this.enrEnCours.size()>0)
        {
            // Selecting the first entry also fires ActionSelListeEnr, which calls majBtnEnr().
            listeAffEnr.setSelectedIndex(0);
            majBtnEnr();
            // bouton lireEnr possible tant qu'il y a au moins un enregistrement presents dans la liste
            lireEnr.setEnabled(true);
        }
        else
        {
            // la liste est vide, il n'y a rien a lire
            lireEnr.setEnabled(false);
        }
        
        // pratique pour actualiser le dossier de fichiers saisis sur le disque dur, bien que ca depende si une video s'enregistre directement sur le disque ou pas
        majListeFic();
    }
    
    void majBtnEnr()
    {
        // cette fonction est appelee automatiquement quand la selection de la liste change
        
        int indice = listeAffEnr.getSelectedIndex();
        if (indice >= 0)
        {
            EnrEnCours elementEnrEnCours = (EnrEnCours) enrEnCours.elementAt(indice);
            // s'il y a un element selectionne et que l'enregistrement est programme, pas d'actions permises
            if (elementEnrEnCours.enrProgramme)
            {
                // A recording driven by a programmation can only be stopped from the
                // programmations view, where finirEnr() also moves the programmation on.
                arrEnr.setEnabled(false);
                progFinEnr.setEnabled(false);
            }
            // s'il y a un element selectionne et qu'il n'est pas programme, on peut l'arreter ou programmer sa fin
            else
            {
                arrEnr.setEnabled(true);
                progFinEnr.setEnabled(true);
            }
        }
        else // si aucun element de la liste n'est selectionne, on desactive tous les boutons
        {
            arrEnr.setEnabled(false);
            lireEnr.setEnabled(false);
            progFinEnr.setEnabled(false);
        }
        
    }
    
    /**
     * Drops finished programmations, meaning one-off ones whose recording is over, then reloads
     * the JList and resets the buttons.
     */
    void majListeProg()
    {
        Programmation echProg;
        
        // on supprime de la liste les programmations qui sont terminees
        for (int i=0; i<this.listeProgrammes.size(); i++)
        {
            echProg = ((Programmation) this.listeProgrammes.elementAt(i));
            if (echProg.fini)
            {
                this.listeProgrammes.removeElementAt(i);
                // Same step back as in majListeEnrEnCours(), so no entry is skipped.
                i--;
            }
        }
        
        // reaffichage du rendu de la liste une seule fois
        if (!listeAffProgOk)
        {
            listeAffProg.setCellRenderer(new RenduListeProg());
            listeAffProgOk = true;
        }
        
        // on charge les donnees dans JList
        listeAffProg.setListData(this.listeProgrammes);
        
        // on verifie si la liste contient au moins un element, dans ce cas on actualise les options des boutons en consequence
        if (this.listeProgrammes.size()>0)
        {
            listeAffProg.setSelectedIndex(0);
            majBtnProg();
        }
        else
        {
            // la liste est vide, tous les boutons sont donc grises
            arretEnrProg.setEnabled(false);
            supprProg.setEnabled(false);
        }
        
        // pratique pour actualiser le dossier de fichiers saisis sur le disque dur, bien que ca depende si une video s'enregistre directement sur le disque ou pas
        majListeFic();
    }
    
    /**
     * A programmation that is recording can only be stopped, not deleted; one that is waiting can
     * only be deleted.
     */
    void majBtnProg()
    {
        int indice = listeAffProg.getSelectedIndex();
        if (indice >= 0)
        {
            Programmation echProg = (Programmation) this.listeProgrammes.elementAt(indice);
            // s'il y a un element selectionne et que son enregistrement est en cours, l'arret est possible
            if (echProg.enCours)
            {
                arretEnrProg.setEnabled(true);
                supprProg.setEnabled(false);
            }
            // s'il y a un element selectionne et qu'il n'est pas en cours, seule la suppression est permise
            else
            {
                arretEnrProg.setEnabled(false);
                supprProg.setEnabled(true);
            }
        }
        else // si aucun element de la liste n'est selectionne, on desactive les boutons
        {
            arretEnrProg.setEnabled(false);
            supprProg.setEnabled(false);
        }
    }
    
    /**
     * Rewrites nomFicProgrammations in full, with each block preceded by two newlines; an empty
     * list leaves an empty file. repTexte() reads each channel's address, so every indChaine must
     * be a valid position.
     */
    void enregistrerProg()
    {
        // chaque programmation est ecrite sous forme d'une chaine de caracteres specifique bien distincte
        
        String contenu = "";
        Programmation echProg;
        for (int i=0; i<listeProgrammes.size(); i++)
        {
            echProg = (Programmation) listeProgrammes.elementAt(i);
            contenu = contenu + '\n' + '\n' + echProg.repTexte();
        }
        
        try
        {
            FileWriter ficSortie = new FileWriter(nomFicProgrammations);
            ficSortie.write(contenu);
            ficSortie.close();
        }
        catch (Exception e)
        {
            System.out.println("Erreur d'ecriture du fichier des programmations : " + e);
        }
    }
    
    /**
     * Reads back the file written by enregistrerProg(). It must run after lireListeChaines(),
     * since a programmation is kept only if its channel address is in listeChaines, and after the
     * panels are built, since majListeProg() fills listeAffProg.
     */
    void importerProg()
    {
        String contenu = "";
        try (FileReader ficEntree = new FileReader(nomFicProgrammations))
        {
            int echInt = ficEntree.read();
            char echChar;
            while (echInt != -1)
            {
                // conversion de echInt (int) en char
                echChar = (char) echInt;
                contenu = contenu + echChar;
                echInt = ficEntree.read();
            }
            
            // on extrait le contenu pour recuperer chaque programmation au format xml
            Matcher tvRecherch = Pattern.compile("<programmation>.*?</programmation>", Pattern.DOTALL).matcher(contenu);
            // The pattern just above is non-greedy with DOTALL, so each multi-line block is
            // matched on its own and text between blocks is ignored.
            Programmation echProg;
            while(tvRecherch.find()) // on sort quand toutes les programmations ont ete extraites
            {
                // The no-argument constructor starts no thread; this object only serves to call
                // progDeTexte(). Its result is a new Programmation whose constructor has already
                // started its scheduling.
                echProg = new Programmation();
                echProg = echProg.progDeTexte(tvRecherch.group(0));
                // null means the block was malformed or names a channel missing from the current
                // list. Such a block is dropped and will be absent from the next save.
                if (echProg != null)
                {
                    // on ne prend en compte que les programmes non finis
                    if (!echProg.fini)
                    {
                        listeProgrammes.add(echProg);
                    }
                }
            }
            majListeProg();
        }
        catch (Exception e)
        {
            System.out.println("Erreur de lecture du fichier de programmations : " + e);
        }
    }
    
    /**
     * Rebuilds listeFic from the files of chmEnregistrements, leaving out sub-folders.
     */
    void majListeFic()
    {
        // reaffichage du rendu de la liste une seule fois
        if (!listeAffFicOk)
        {
            listeAffFic.setCellRenderer(new RenduListeFic());
            listeAffFicOk = true;
        }
        
        // creation de la liste des fichiers existants dans le dossier d'enregistrements
        String[] listeNoms = (new File(chmEnregistrements)).list();
        
        // on charge les donnees dans JList
        if (listeNoms != null)
        {
            // on vide la liste precedente avant de la remplir
            listeFic = new Vector();
            // Reached only when list() succeeded. When chmEnregistrements is missing or not a
            // folder, list() returns null, and listeFic and the JList keep their previous content.
            for (int i=0; i<listeNoms.length; i++)
            {
                // on verifie si l'element courant est un dossier, auquel cas on ne l'ajoute pas a la liste
                File ficEchFichier = new File(chmEnregistrements + sepDoss + listeNoms[i]);
                // Sizes are millions of bytes, rounded down: 1,499,999 bytes shows as 1 Mo, and
                // anything under 1,000,000 bytes as 0 Mo.
                if (!ficEchFichier.isDirectory())
                {
                    // la taille du fichier est convertie en Mo pour l'utilisateur
                    listeFic.add(new Fichier(listeNoms[i], (int) (ficEchFichier.length() / 1000000)));
                }
            }
            
            listeAffFic.setListData(listeFic);
        }
        
        // on verifie si la liste contient au moins un element, dans ce cas on peut activer les options des boutons en consequence
        if (listeFic.size()>0)
        {
            supprFic.setEnabled(true);
            lireFic.setEnabled(true);
            listeAffFic.setSelectedIndex(0);
        }
        else // la liste est vide et aucun element n'est donc selectionne, tout est donc grise
        {
            supprFic.setEnabled(false);
            lireFic.setEnabled(false);
        }
    }
    
    /**
     * Reads config.txt as "name = value # comment" lines. Known names set their field, unknown
     * ones are reported and ignored, and lines that do not match are skipped. A missing or
     * unreadable file ends the program.
     */
    void lireOptions()
    {
        try (FileReader fic = new FileReader(nomFicOptions))
        {
            char echChar;
            String echLigne, echNom, echVal;
            int echInt;
            
            // on lit tout le fichier
            echInt = fic.read();
            while(echInt != -1)
            {
                echChar = (char) echInt;
                echLigne = "";
                // on lit une ligne et recupere le nom et la valeur de l'option
                while (echChar != '\n' && echInt != -1)
                {
                    echLigne = echLigne + echChar;
                    echInt = fic.read();
                    if (echInt != -1)
                    {
                        echChar = (char) echInt;
                    }
                }
                // Example: "chmVlc = /usr/bin/vlc  # chemin" gives the name "chmVlc" and the value
                // "/usr/bin/vlc". Spaces around '=' and before '#' are dropped, and a value cannot
                // contain '#'. Names use only letters, '_' and '-'.
                Matcher tvRecherch = Pattern.compile("^ *([a-zA-Z_-]+) *= *([^#]*?) *(#.*)?$").matcher(echLigne);
                if (tvRecherch.find())
                {
                	echNom = tvRecherch.group(1);
                	echVal = tvRecherch.group(2);
                	if (echNom.equals("nomFicChaines"))
	        		{
	        			nomFicChaines = echVal;
	        		}
	        		else if (echNom.equals("chmVlc"))
	        		{
	        			chmVlc = echVal;
	        		}
	        		else if (echNom.equals("chmEnregistrements"))
	        		{
	        			chmEnregistrements = echVal;
	        		}
                    else if (echNom.equals("urlListeChaines"))
	        		{
	        			urlListeChaines = echVal;
	        		}
                    else if (echNom.equals("premierDemarrage"))
	        		{
	        			// Any value other than exactly "1" counts as false.
	        			premierDemarrage = (echVal.equals("1"));
	        		}
	        		else
	        		{
	        			System.out.println("Variable de configuration inconnue : " + echNom);
	        		}
                }
                echInt = fic.read();
            }
        }
        catch (Exception e)
        {
            System.out.println("Erreur de lecture du fichier de configuration : " + e);
            // dans ce cas, on choisit d'arreter le programme, sans ecrire les programmations qui n'ont pas encore ete lues
            System.exit(0);
        }
    }
    
    
    /**
     * Rewrites config.txt with the current values but keeps its layout. Unknown names,
     * non-matching lines and trailing '#' comments are copied back, and known names missing from
     * the file are appended at the end. If the file cannot be read, nothing is written.
     */
    void enregistrerOptions()
    {
        String contenuFic = "", echNom, echVal, nouvLigne;
        boolean nomFicChaiPresent = false;
        boolean chmVlcPresent = false;
        boolean chmEnregPresent = false;
        boolean urlListePresent = false;
        boolean premDemPresent = false;
        try (FileReader fic = new FileReader(nomFicOptions))
        {
            char echChar;
            String echLigne;
            int echInt;
            
            // on lit tout le fichier
            echInt = fic.read();
            while(echInt != -1)
            {
                echChar = (char) echInt;
                echLigne = "";
                // on lit une ligne et recupere le nom et la valeur de l'option
                while (echChar != '\n' && echInt != -1)
                {
                    echLigne = echLigne + echChar;
                    echInt = fic.read();
                    if (echInt != -1)
                    {
                        echChar = (char) echInt;
                    }
                }
                // Unlike in lireOptions(), the value group here is greedy, so group 3 holds only
                // the '#' comment, or nothing, and is appended after the new value.
                Matcher tvRecherch = Pattern.compile("^ *([a-zA-Z_-]+) *= *([^#]*)( *(#.*)?)$").matcher(echLigne);
                if (tvRecherch.find())
                {
                	echNom = tvRecherch.group(1);
                	echVal = tvRecherch.group(2);
                    String commentaire = tvRecherch.group(3);
                	if (echNom.equals("nomFicChaines"))
	        		{
                        // nouvLigne holds the whole text built so far followed by the current
                        // line, not the line alone.
                        nouvLigne = contenuFic + "nomFicChaines = " + nomFicChaines;
                        nomFicChaiPresent = true;
	        		}
	        		else if (echNom.equals("chmVlc"))
	        		{
	        			nouvLigne = contenuFic + "chmVlc = " + chmVlc;
                        chmVlcPresent = true;
	        		}
	        		else if (echNom.equals("chmEnregistrements"))
	        		{
	        			nouvLigne = contenuFic + "chmEnregistrements = " + chmEnregistrements;
                        chmEnregPresent = true;
	        		}
                    else if (echNom.equals("urlListeChaines"))
	        		{
	        			nouvLigne = contenuFic + "urlListeChaines = " + urlListeChaines;
                        urlListePresent = true;
	        		}
                    else if (echNom.equals("premierDemarrage"))
	        		{
	        			if (premierDemarrage)
                        {
                            nouvLigne = contenuFic + "premierDemarrage = 1";
                        }
                        else
                        {
                            nouvLigne = contenuFic + "premierDemarrage = 0";
                        }
                        premDemPresent = true;
	        		}
	        		else
	        		{
	        			nouvLigne = contenuFic + echNom + " = " + echVal;
                    }
                    nouvLigne = nouvLigne + commentaire;
                }
                else
                {
                    // Blank lines and comment lines are copied unchanged.
                    nouvLigne = contenuFic + echLigne;
                }
                contenuFic = nouvLigne + '\n';
                
                echInt = fic.read();
            }
            
            // on ajoute les preferences eventuellement manquantes a la fin du texte
            if (!nomFicChaiPresent)
            {
                contenuFic = contenuFic + "\nnomFicChaines = " + nomFicChaines;
            }
            if (!chmVlcPresent)
            {
                contenuFic = contenuFic + "\nchmVlc = " + chmVlc;
            }
            if (!chmEnregPresent)
            {
                contenuFic = contenuFic + "\nchmEnregistrements = " + chmEnregistrements;
            }
            if (!urlListePresent)
            {
                contenuFic = contenuFic + "\nurlListeChaines = " + urlListeChaines;
            }
            if (!premDemPresent)
            {
                if (premierDemarrage)
                {
                    contenuFic = contenuFic + "\npremierDemarrage = 1";
                }
                else
                {
                    contenuFic = contenuFic + "\npremierDemarrage = 0";
                }
            }
            
            // on ecrit le fichier de configuration et on l'enregistre
            try
            {
                FileWriter ficOutput = new FileWriter(nomFicOptions);
                ficOutput.write(contenuFic);
                ficOutput.close();
            }
            catch (Exception e)
            {
                System.out.println("Erreur d'ecriture du fichier de configuration : " + e);
            }
        }
        catch (Exception e)
        {
            System.out.println("Erreur de lecture du fichier de configuration : " + e);
        }
    }
    
    

                        /*
                         * 
                         * 
                         * initialisation du programme
                         * 
                         */
    
    private final void initialiser()
    {
        sepDoss = System.getProperty("file.separator");
        // tailleFen also sets the text width of the list renderers.
        tailleFen = new Dimension(600, 350);
        listeAffEnrOk = false;
        listeAffFicOk = false;
        listeAffProgOk = false;
        listeChaines = new Vector();
        lectureEnCours = new LectureEnCours();
        enrEnCours = new Vector();
        listeProgrammes = new Vector();
        listeFic = new Vector();
        // These two are fixed here; lireOptions() does not read them.
        nomFicProgrammations = "programmations.xml";
        extVideo = ".mpg";
    }


    
    
    /*
     * 
     * 
     * creation de la fenetre principale
     * 
     */
    
    TvOnResel()
    {
        // Order matters here. initialiser() sets values that lireOptions() does not read.
        // lireOptions() supplies nomFicChaines for lireListeChaines(). The channel list must exist
        // before the panels show it and before importerProg() matches programmations to it. The
        // panels must exist before importerProg() and majListeFic() fill their lists.
        super("TvOnResel " + versionLog);
        
        // initialisation des variables et constantes
        initialiser();
        
        // rend facilement utilisable la frame dans une internal class
        frameComplete = this;
        
        // lire le fichier de configuration
        lireOptions();
        
        // fermeture du programme en quittant
        addWindowListener(new WindowAdapter()
        {
            public final void windowClosing(WindowEvent e)
            {
                sortir();
            }
        });
        
        // lecture du fichier contenant les chaines
        lireListeChaines();
        
        // declaration des differents panels
        JPanel fenetrePrinc = fairePanelPrincipal();
        JPanel fenetreOptions = fairePanelOptions();
        JPanel fenetreEnr = fairePanelEnregistrements();
        JPanel fenetreFic = fairePanelFichiers();
        JPanel fenetreProgrammes = fairePanelProgrammes();
        
        // creation et remplissage du JTabbedPane, avec les differentes vues
        onglets = new JTabbedPane(JTabbedPane.TOP);
        onglets.addTab("Principal", fenetrePrinc);
        onglets.addTab("Enregistrements", fenetreEnr);
        onglets.addTab("Programmations", fenetreProgrammes);
        onglets.addTab("Fichiers", fenetreFic);
        onglets.addTab("Configuration", fenetreOptions);
        
        // le content pane contient l'ensemble de la fenetre, et l'onglet panel en remplit le centre
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(onglets, BorderLayout.CENTER);
        
        // edition du content pane de la JFrame
        this.setContentPane(contentPane);
        
        // on applique les preferences d'affichage
        setSize(tailleFen);
        setVisible(true);
        
        // petit encadre d'instruction dans le cas du premier demarrage de l'application
        if (premierDemarrage)
        {
            System.out.println("Ceci est le premier demarrage de l'application, pensez a remplir la configuration !");
            JOptionPane.showMessageDialog(frameComplete, "C'est la premiere fois que vous demarrez TvOnResel.\nCommencez par remplir la configuration !", "Bienvenue", JOptionPane.INFORMATION_MESSAGE);
            // Index 4 is the "Configuration" tab, the fifth one added.
            onglets.setSelectedIndex(4); // l'onglet configuration devient l'element actif
            
            // on choisit des chemins par defaut
            String nomOs = System.getProperty("os.name");
            // Any os.name containing "windows", in any case, counts as Windows; every other system
            // gets the Unix-style default.
            Matcher tvRecherch = Pattern.compile("windows").matcher(nomOs.toLowerCase());
            try
            {
                if (tvRecherch.find()) // systeme Windows detecte
                {
                    chmVlc = new File("C:\\Program Files\\VideoLAN\\VLC\\vlc.exe").getCanonicalPath();
                    // A relative folder name is resolved against the working directory. The folder
                    // is not created here; ActionEnrOptions creates it.
                    chmEnregistrements = new File("enregistrements").getCanonicalPath();
                }
                else // systeme non Windows detecte : chemin habituel de VLC sous Linux
                {
                    chmVlc = new File("/usr/bin/vlc").getCanonicalPath();
                    chmEnregistrements = new File("enregistrements").getCanonicalPath();
                }
                champChmVlc.setText(chmVlc);
                champChmEnregistrements.setText(chmEnregistrements);
                // The defaults are saved at once, but premierDemarrage stays true until
                // Enregistrer is pressed, so the welcome message comes back at each start until
                // then.
                enregistrerOptions();
            }
            catch (Exception e)
            { }
        }
        
        // importation des programmations saisies et enregistrees sur le disque
        importerProg();
        // on actualise la liste des fichiers enregistres
        majListeFic();
    }

    
    
                    
                    
                    
                    
    
    /*
     * 
     * 
     * ActionListener
     * 
     */
    
    
    // listener pour les boutons de la vue principale
    class ActionLireChaine implements ActionListener
    {
        /**
         * The button toggles: it plays the selected channel, or stops whatever is playing, file or
         * channel.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (!lectureEnCours.enCours)
            {
                lectureEnCours.lancerChaine();
            }
            else
            {
                lectureEnCours.arreter();
            }
        }
    }
    
    class ActionEnrChaine implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // le fichier est enregistre sous extVideo dans le dossier chmEnregistrements
            
            // recuperation du nom de la chaine
            int indice = listeAff.getSelectedIndex();
            if (indice < 0) // aucune chaine selectionnee, comme quand la liste est vide
            {
                return;
            }
            // Example: channel "Ma Chaine 2" at 20:07 on day 5 of month 3 gives
            // "MaChaine2-5-3-<year>-20h7.mpg". Day, month, hour and minute are not padded.
            String nomChaine = ((Chaine) listeChaines.elementAt(indice)).nom;
            
            // determination de l'heure et la date systeme
            Calendar calendrier = Calendar.getInstance();
            
            // attribution du nom du fichier
            String nomFichier = simpChaine(nomChaine) + '-' + calendrier.get(Calendar.DATE) + '-' + (calendrier.get(Calendar.MONTH) + 1) + '-' + calendrier.get(Calendar.YEAR) + '-' + calendrier.get(Calendar.HOUR_OF_DAY) + 'h' + calendrier.get(Calendar.MINUTE) + extVideo;
            
            // creation de l'element EnrEnCours
            enrEnCours.add(new EnrEnCours(indice, nomFichier));
            // The recording starts inside the EnrEnCours constructor; majListeEnrEnCours() then
            // shows it.
            majListeEnrEnCours();
        }
    }
    
    class ActionProgChaine implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            int indice = listeAff.getSelectedIndex();
            // With no channel selected, indice is -1, which leaves the combo box with no
            // selection; ActionValider then refuses the programmation.
            new FenetreProgrammation().setChaineDep(indice);
        }
    }
    
    
    // listener pour la liste de chaines et la double-clic sur un element
    class ActionDblClicChaine implements MouseListener
    {
        public void mouseClicked(MouseEvent e)
        {
            // lancerChaine() stops any current playback first, so a double-click switches channel.
            if (e.getClickCount() == 2) // double-clic
            {
                lectureEnCours.lancerChaine();
            }
        }

        // events d'une souris
        public void mouseEntered(MouseEvent e)
        {}

        public void mouseExited(MouseEvent e)
        {}

        public void mousePressed(MouseEvent e)
        {}

        public void mouseReleased(MouseEvent e)
        {}
    }
    
    
    
    // listener pour les boutons de la vue enregistrements
    class ActionSelListeEnr implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            majBtnEnr();
        }
    }
    
    class ActionArrEnr implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The handlers below read the selected index. Their buttons are enabled by majBtnEnr()
            // and majListeEnrEnCours() when an entry is selected.
            int indice = listeAffEnr.getSelectedIndex();
            EnrEnCours elementAArreter = (EnrEnCours) enrEnCours.elementAt(indice);
            elementAArreter.arreter();
        }
    }
    
    class ActionLireEnr implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            int indice = listeAffEnr.getSelectedIndex();
            EnrEnCours elementALire = (EnrEnCours) enrEnCours.elementAt(indice);
            // The file may still be written by VLC while it is being read.
            lectureEnCours.lancerFichier(elementALire.nomFichier);
        }
    }
    
    class ActionProgFinEnr implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            int indice = listeAffEnr.getSelectedIndex();
            EnrEnCours elementAProgrammer = (EnrEnCours) enrEnCours.elementAt(indice);
            // The window is prefilled from the recording and its fields locked, so only the name
            // and the end time remain to choose.
            new FenetreProgrammation().setEnr(elementAProgrammer);
        }
    }
    
    
    // listener pour les boutons de la vue programmations
    class ActionSelListeProgrammes implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            majBtnProg();
        }
    }
    
    class ActionNouvProg implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            new FenetreProgrammation();
        }
    }
    
    class ActionArretEnrProg implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            int indice = listeAffProg.getSelectedIndex();
            Programmation elementAArreterEnr = (Programmation) listeProgrammes.elementAt(indice);
            elementAArreterEnr.arreterEnrEnCours();
        }
    }
    
    class ActionSupprProg implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            int indice = listeAffProg.getSelectedIndex();
            Programmation elementASupprimer = (Programmation) listeProgrammes.elementAt(indice);
            // Only an unfinished programmation is cancelled and removed; majListeProg() runs in
            // both cases.
            if (!elementASupprimer.fini)
            {
                elementASupprimer.supprimer();
                listeProgrammes.removeElementAt(indice);
            }
            majListeProg();
        }
    }
    
    
    // listener pour les boutons de la vue fichiers
    class ActionSupprFic implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {   
            // recupere le nom de fichier selectionne et le supprime du dossier d'enregistrements
            int indice = listeAffFic.getSelectedIndex();
            String nomFichier = ( (Fichier) listeFic.elementAt(indice) ).nom;
            
            // demande de confirmation de la suppression a l'utilisateur
            if (JOptionPane.showConfirmDialog(frameComplete, "Supprimer le fichier " + nomFichier + " ?", "Suppression", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                try
                {
                    // delete() reports failure by returning false rather than by throwing.
                    if (!(new File(chmEnregistrements + sepDoss + nomFichier)).delete()) // fichier verrouille ou protege
                    {
                        JOptionPane.showMessageDialog(frameComplete, "Impossible de supprimer le fichier.", "Erreur", JOptionPane.ERROR_MESSAGE);
                    }
                    majListeFic();
                }
                catch (Exception erreur)
                {
                    System.out.println("Impossible de supprimer le fichier : " + erreur.toString());
                    JOptionPane.showMessageDialog(frameComplete, "Impossible de supprimer le fichier.", "Erreur", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
    
    class ActionMajListeFic implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {   
            // demarre l'actualisation manuelle de la liste de fichiers
            majListeFic();
        }
    }
    
    class ActionLireFic implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {   
            // recupere le fichier selectionne et le lit avec la methode lancerFichier()
            int indice = listeAffFic.getSelectedIndex();
            String nomFichier = ( (Fichier) listeFic.elementAt(indice) ).nom;            
            
            lectureEnCours.lancerFichier(nomFichier);
        }
    }
    
    
    // listener pour les boutons de la vue options
    class ActionEnrOptions implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {   
            // getCanonicalPath() can throw IOException. The error dialog is then shown; a field
            // assigned before the failure keeps its new value, but the configuration is not
            // written.
            try
            {
                // on tente de canoniser les chemins systeme entres dans les champs, et on prend ceux ci en consideration
                chmVlc = (new File(champChmVlc.getText())).getCanonicalPath();
                File dossEnr = new File(champChmEnregistrements.getText());
                chmEnregistrements = dossEnr.getCanonicalPath();
                
                // s'il n'y a pas le dossier d'enregistrements, on le cree
                if (!dossEnr.isDirectory())
                {
                    // If creation fails, list() in majListeFic() returns null and the file list
                    // keeps its previous content.
                    dossEnr.mkdirs();
                }
                
                if (premierDemarrage)
                {
                    // Cleared only here, so the first-start message stops after the first
                    // successful save.
                    premierDemarrage = false;
                }
                enregistrerOptions();
                
                // reactualise la liste de fichiers pour prendre en compte le dossier d'enregistrements
                majListeFic();
                
                // confirmation de l'enregistrement des chemins a l'utilisateur
                JOptionPane.showMessageDialog(frameComplete, "Configuration enregistree", "Confirmation", JOptionPane.PLAIN_MESSAGE);
                onglets.setSelectedIndex(0); // on ramene vers la vue principale apres avoir valide les options
            }
            catch (Exception erreur)
            {
                System.out.println("Erreur de prise en compte de la configuration : " + erreur);
                // information de l'echec de l'enregistrement a l'utilisateur
                JOptionPane.showMessageDialog(frameComplete, "La configuration n'a pas ete enregistree.", "Erreur", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    class ActionImporterListeChaines implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // importe la liste distante et la prend ainsi en consideration
            importerListeChaines();
        }
    }
    
    
                    
                    
    
    
    
    /*
     * 
     * 
     * classes suportees
     * 
     */
    

    // classe gerant la lecture en cours avec VLC : un fichier ou une chaine
    class LectureEnCours implements EncadreProc
    {
        /**
         * True from a launch request until arreter() or VLC's own exit; it drives the label and
         * the text of the Regarder button.
         */
        public boolean enCours;
        GereProcessus processus;
        
        public void lancerFichier(String nomFichier)
        {
            if (enCours)
            {
                // Stopping first keeps one VLC for playback. Because terminer(false) is used, the
                // old thread does not reset the label and button over the new launch.
                arreter();
            }
            enCours = true;
            // The path is passed as a single argument, spaces included, because ProcessBuilder
            // hands each array element to the program separately.
            ParametreVlc[] parametres = {new ParametreVlc(chmEnregistrements + sepDoss + nomFichier)};
            processus = new GereProcessus(parametres, this);
            processus.start();
            labelEnCours.setText("En cours : " + nomFichier);
            regarder.setText("Arreter la lecture");
        }
        
        public void lancerChaine()
        {
            if (enCours)
            {
                arreter();
            }
            int indice = listeAff.getSelectedIndex();
            // With no channel selected, nothing is launched, although any earlier playback has
            // already been stopped.
            if (indice >= 0)
            {
                enCours = true;
                String nomChaine = ( (Chaine) listeChaines.elementAt(indice) ).nom;
                String adresse = ( (Chaine) listeChaines.elementAt(indice) ).adresse;
                ParametreVlc[] parametres = {new ParametreVlc(adresse)};
                processus = new GereProcessus(parametres, this);
                processus.start();
                labelEnCours.setText("En cours : " + nomChaine);
                regarder.setText("Arreter la lecture");
            }
        }
        
        public void arreter()
        {
            if (enCours)
            {
                // terminer(false) stops the process thread from calling reagirFinProcessus() when
                // VLC exits, since it is called right below instead.
                processus.terminer(false);
                reagirFinProcessus();
            }
        }
        
        // fonction a executer en cas de fin du processus de lecture
        public void reagirFinProcessus()
        {
            // Reached from arreter(), or from the process thread through invokeLater() when VLC is
            // closed by the user.
            enCours = false;
            labelEnCours.setText("En cours :");
            regarder.setText("Regarder la chaine");
        }
        
        private final void initialiser()
        {
            enCours = false;
            processus = null;
        }
        
        LectureEnCours()
        {
            initialiser();
        }
    }

    // classe representative d'une chaine avec son nom et son adresse
    class Chaine
    {
        /**
         * The address is the identity of a channel: indiceChaine(), progDeTexte() and the saved
         * programmations all match on it.
         */
        public String adresse;
        public String nom;

        Chaine(String adresse, String nom)
        {
            this.adresse = adresse;
            this.nom = nom;
        }
    }

    // classe type de renderer preconfigure par defaut pour la liste de chaines
    class RenduListeChaines extends JLabel implements ListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
        {
            Chaine chaine = (Chaine) value;
            setText(chaine.nom);
            // A focused but unselected cell is drawn as selected too.
            if (selected || focus)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(Color.white);
                setForeground(Color.black);
            }
            return this;
        }
        
        RenduListeChaines()
        {
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
            setOpaque(true);
        }
    }
    
    // classe representative d'un enregistrement VLC
    class EnrEnCours implements EncadreProc
    {
        /**
         * One VLC recording. indChaine is a position in listeChaines and must be remapped whenever
         * that list is rebuilt.
         */
        public boolean enCours;
        GereProcessus processus;
        public Date momentDep;
        public String nomFichier;
        public int indChaine;
        public boolean enrProgramme;
        Programmation progParent;
        
        public void setProgParent(Programmation parent)
        {
            progParent = parent;
            // enrProgramme always equals progParent != null. A recording with a parent has its
            // stop and end buttons disabled by majBtnEnr().
            enrProgramme = (parent != null);
        }
        
        public Programmation getProgParent()
        {
            return progParent;
        }
        
        public void arreter()
        {
            if (enCours)
            {
                processus.terminer(false); // on met a jour la liste des enregistrements en cours juste apres donc pas besoin de reagir a la fin
                // This removes the recording from enrEnCours. If a programmation is still attached
                // as parent, it relaunches a reprise, which is why finirEnr() detaches it before
                // stopping.
                reagirFinProcessus();
            }
        }
        
        // fonction a executer en cas de fin du processus appele par le programme appelant via l'interface EncadreProc
        public void reagirFinProcessus()
        {
            // Also runs when VLC exits by itself: the process thread calls it through
            // invokeLater(), so it runs on the Swing thread.
            enCours = false;
            majListeEnrEnCours();
            
            // si ce n'est pas un enregistrement programme, il n'y a pas de programmation parente a prevenir
            if (progParent != null)
            {
                // The parent takes this as an unexpected end and starts a new recording with a
                // reprise suffix.
                progParent.reagirFinEnregistrement();
            }
        }
        
                        /*
                         * 
                         * 
                         * initialisation de la class
                         * + surcharge constructeur
                         * 
                         */
        
        private final void initialiser()
        {
            enCours = false;
            processus = null;
            momentDep = null;
            nomFichier = "";
            indChaine = 0;
            enrProgramme = false;
            progParent = null;
        }
        
        
        // creer un nouvel enregistrement a partir des donnees individuelles
        EnrEnCours(int indChaine, String nomFichier)
        {
            // le fichier est enregistre sous extVideo dans le dossier chmEnregistrements
            
            // initialisation des variables de l'objet
            initialiser();
            
            // on cree un objet Calendar representant le moment T
            Calendar calendrier = Calendar.getInstance();
            
            // on cree un objet GereProcessus et on le demarre pour lancer l'enregistrement
            String adresse = ( (Chaine) listeChaines.elementAt(indChaine) ).adresse;
            // The recording goes to chmEnregistrements/nomFichier through VLC's standard output
            // module (see ParametreVlc.chaine() for the exact form). --intf=dummy starts VLC with
            // no interface.
            ParametreVlc[] parametres = {new ParametreVlc(adresse), new ParametreVlc("sout", "#standard", "{access=file,mux=ts,url=" + chmEnregistrements + sepDoss + nomFichier + '}'), new ParametreVlc("intf","dummy")};
            processus = new GereProcessus(parametres, this);
            // start() returns at once and VLC starts in the process thread. The fields below are
            // set before any end notification can run, because that notification goes through the
            // Swing event queue.
            processus.start();
            
            // rajout des donnees utiles pour le rendu
            this.indChaine = indChaine;
            this.momentDep = calendrier.getTime();
            this.nomFichier = nomFichier;
            this.enCours = true;
        }
    }
    
    // classe type de renderer preconfigure pour la liste d'enregistrements
    class RenduListeEnr extends JTextArea implements ListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
        {
            EnrEnCours enregistrement = (EnrEnCours) value;
            int indice = enregistrement.indChaine;
            Date debut = enregistrement.momentDep;
            Calendar calendrier = Calendar.getInstance();
            calendrier.setTime(debut);
            
            // indChaine must still be a valid position here; importerListeChaines() keeps it so.
            String nomChaine = ( (Chaine) listeChaines.elementAt(indice) ).nom;
            String nomFichier = enregistrement.nomFichier;
            
            // Example: day 5 of month 3 at 9:07 shows as "05/03/<year> 09h07". MONTH is 0-based,
            // hence the + 1.
            String momDep = nbrDbl(calendrier.get(Calendar.DATE)) + '/' + nbrDbl(calendrier.get(Calendar.MONTH) + 1) + '/' + calendrier.get(Calendar.YEAR) + ' ' + nbrDbl(calendrier.get(Calendar.HOUR_OF_DAY)) + 'h' + nbrDbl(calendrier.get(Calendar.MINUTE));
            
            String propsProg = "";
            if (enregistrement.enrProgramme)
            {
                propsProg = "Programme par " + enregistrement.getProgParent().nom + '\n';
            }
            
            majBtnProg();
            
            this.setText("Chaine : " + nomChaine + "\nDebut : " + momDep + "\nFichier : " + nomFichier + '\n' + propsProg);

            if (selected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(Color.white);
                setForeground(Color.black);
            }

            return this;
        }
        
        RenduListeEnr()
        {
            this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
            // Text columns from the window width minus a 30-pixel margin: 600 pixels with a column
            // width of 10 pixels gives 57 columns.
            this.setColumns( (tailleFen.width - 30) / this.getColumnWidth());
        }
    }
    
    // classe representative d'une programmation temporelle
    class Programmation extends Thread
    {
        /**
         * A scheduled recording, either one-off (a date) or weekly (jours). The thread's run()
         * only decides the first step; later steps run from Timer tasks, each handed to the Swing
         * thread.
         */
        public String nom;              // conserve un identifiant pour la programmation
        public int indChaine;               // indice de la chaine a enregistrer, donc ligne de la JList listeAff correspondante
        public int heureDep;                // heure du lancement de l'enregistrement, en format 24h
        public int minuteDep;               // minute du lancement de l'enregistrement
        public int heureFin;                // heure de l'arret de l'enregistrement, en format 24h
        public int minuteFin;               // minute de l'arret de l'enregistrement
        public boolean enCours;				// precision si l'enregistrement en cours
        public boolean fini;				// precision si l'enregistrement est termine et que l'element peut donc etre supprime de la liste
        public int jour;                    // jour ou commencer l'enregistrement
        /**
         * mois is 0-based as in Calendar, so March is 2. It is written that way to the file, and 1
         * is added only for display.
         */
        public int mois;                    // mois
        public int annee;                   // annee
        public Vector jours;                // les jours ou enregistrer la chaine a chaque semaine (lundi correspond a 2, ..., dimanche a 1)
        public boolean estPonctuel;         // definit le type de programmation choisi par l'utilisateur, si vrai alors programmation ponctuelle, si faux alors a repetition automatique
        public int nbrReprises;             // nombre de reprises de l'enregistrement
        /**
         * Empty until VLC ends by itself. It then becomes "_reprise1", "_reprise2" and so on, so
         * each restart writes a new file instead of overwriting the last one.
         */
        String suffixeReprises;             // suffixe ajoute au nom de fichier des reprises
        Calendar momentDep, momentFin;      // les moments de lancement et d'arret de l'enregistrement
        EnrEnCours enr;                     // enregistrement a effectuer pour cette programmation
        Timer chrono;                       // timer utilise pour programmer les taches de l'enregistrement
        
        
        public String repTexte()
        {
            /*
             * ecrit la programmation sous la forme d'une chaine de caracteres au format xml.
             * Les '<' et '>' des chaines de caracteres sont remplaces par leurs entites.
             * 
             * structure du code :
             * 
             * <programmation>
             * 	<nom>[nom de la programmation]</nom>
             * 	<adresseChaine>[adresse distante de la chaine a enregistrer]</adresseChaine>
             * 	<heureDep>[heure]:[minute] de 0 a 23</heureDep>
             * 	<heureFin>[heure]:[minute] de 0 a 23</heureFin>
             * 			si programmation ponctuelle :
             * 	<date>[jour]/[mois]/[annee]</date>
             * 			si programmation repetition :
             * 	<jour>dimanche</jour>
             * 	<jour>lundi</jour>
             * 	<jour>mardi</jour>
             * 	...
             * </programmation>
             * 
             */
            
            String str = "";
            str = str + "<programmation>";
            str = str + "\n\t<nom>" + nom.replaceAll("<", "&lt;").replaceAll(">", "&gt;") + "</nom>";
            // The address, not the index, is stored, so the link survives a reordered channel
            // list. indChaine must be valid at save time.
            str = str + "\n\t<adresseChaine>" + ((Chaine) listeChaines.elementAt(indChaine)).adresse.replaceAll("<", "&lt;").replaceAll(">", "&gt;") + "</adresseChaine>";
            // Hours and minutes are written unpadded, so 9:05 is written "9:5"; progDeTexte()
            // accepts one or two digits.
            str = str + "\n\t<heureDep>" + heureDep + ':' + minuteDep + "</heureDep>";
            str = str + "\n\t<heureFin>" + heureFin + ':' + minuteFin + "</heureFin>";
            
            if (!estPonctuel)
            {
                for (int i=0; i<jours.size(); i++)
                {
                    str = str + "\n\t<jour>";
                    switch ((Integer) jours.elementAt(i))
                    {
                        case Calendar.SUNDAY: str = str + "dimanche"; break;
                        case Calendar.MONDAY: str = str + "lundi"; break;
                        case Calendar.TUESDAY: str = str + "mardi"; break;
                        case Calendar.WEDNESDAY: str = str + "mercredi"; break;
                        case Calendar.THURSDAY: str = str + "jeudi"; break;
                        case Calendar.FRIDAY: str = str + "vendredi"; break;
                        case Calendar.SATURDAY: str = str + "samedi"; break;
                    }
                    str = str + "</jour>";
                }
            }
            else
            {
                // mois stays 0-based here, so progDeTexte() can pass it straight to the
                // constructor. A March date is written with 2.
                str = str + "\n\t<date>" + jour + '/' + mois + '/' + annee + "</date>";
            }
            
            // n'oublions pas de fermer la balise ouvrante
            str = str + "\n</programmation>";
            
            return str;
        }
        
        public Programmation progDeTexte(String str)
        {
            /*
             * fonction s'occupant de convertir :
             * 		String str
             * en :
             * 		Programmation
             * cette fonction prend les donnees necessaires dans la chaine passee en parametre puis appelle un constructeur qui cree l'instance.
             * conditions :
             * 	- une programmation est valide si : - l'adresse de la chaine est existante dans la liste de chaines
             * 										- l'heureDep et l'heureFin sont au format [heure]:[minute]
             * 										- une date ou au moins un jour de la semaine est donne
             * 	- sinon, la fonction retourne null
             */
            
            Matcher tvRecherch = Pattern.compile("<programmation>(.*?)</programmation>", Pattern.DOTALL).matcher(str);
            if (tvRecherch.find()) // la programmation est au bon format
            {
                String contenu = tvRecherch.group(1);
                
                // extraction du nom de la programmation
                tvRecherch = Pattern.compile("<nom>\\s*([^<>]*)\\s*</nom>").matcher(contenu);
                if (tvRecherch.find())
                {
                    String nomProg = tvRecherch.group(1);
                    
                    // extraction de l'adresse de la chaine
                    tvRecherch = Pattern.compile("<adresseChaine>\\s*([^<>]*)\\s*</adresseChaine>").matcher(contenu);
                    if (tvRecherch.find())
                    {
                        String adrChaine = tvRecherch.group(1);
                        int indChaine = -1;
                        
                        // determination de l'indice de la chaine a partir de son adresse parmi les chaines possibles
                        for (int i=0; i < listeChaines.size() && indChaine == -1; i++)
                        {
                            // Only an exact match on the address counts, and the index is valid
                            // only for the list as it stands now.
                            if (((Chaine) listeChaines.elementAt(i)).adresse.equals(adrChaine))
                            {
                                indChaine = i;
                            }
                        }
                        
                        if (indChaine != -1) // l'adresse de la chaine correspond a l'une des chaines de la liste de chaines
                        {
                            // extraction de l'heure de depart
                            tvRecherch = Pattern.compile("<heureDep>\\s*([0-9]{1,2}):([0-9]{1,2})\\s*</heureDep>").matcher(contenu);
                            if (tvRecherch.find())
                            {
                                int heureDep, minuteDep;
                                heureDep = Integer.parseInt(tvRecherch.group(1));
                                minuteDep = Integer.parseInt(tvRecherch.group(2));
                            
                                // extraction de l'heure de fin
                                tvRecherch = Pattern.compile("<heureFin>\\s*([0-9]{1,2}):([0-9]{1,2})\\s*</heureFin>").matcher(contenu);
                                if (tvRecherch.find())
                                {
                                    int heureFin, minuteFin;
                                    heureFin = Integer.parseInt(tvRecherch.group(1));
                                    minuteFin = Integer.parseInt(tvRecherch.group(2));
                            
                                    // extraction de la date si elle existe. S'il existe cette donnee, c'est une programmation ponctuelle et l'element jour n'existe pas
                                    tvRecherch = Pattern.compile("<date>\\s*([0-9]{1,2})/([0-9]{1,2})/([0-9]{4})\\s*</date>").matcher(contenu);
                                    // A <date> takes precedence: when one is present, any <jour>
                                    // elements are ignored. The year must have four digits.
                                    if (tvRecherch.find())
                                    {
                                        int jour, mois, annee;
                                        jour = Integer.parseInt(tvRecherch.group(1));
                                        mois = Integer.parseInt(tvRecherch.group(2));
                                        annee = Integer.parseInt(tvRecherch.group(3));

                                        // generation de l'objet grace au constructeur surcharge
                                        return new Programmation(nomProg, indChaine, jour, mois, annee, heureDep, minuteDep, heureFin, minuteFin);
                                    }
                                    else
                                    {
                                        // extraction des jours s'ils existent
                                        tvRecherch = Pattern.compile("<jour>\\s*([^<>]*?)\\s*</jour>").matcher(contenu);
                                        String nomDuJour;
                                        Vector jours = new Vector();
                                        // Unknown day names are skipped, so a block whose days are
                                        // all unknown yields null.
                                        while(tvRecherch.find())
                                        {
                                            nomDuJour = tvRecherch.group(1);
                                            
                                            // enregistrement des donnees dans le Vector sous forme d'entiers comme dans l'element Programmation
                                            if (nomDuJour.equals("lundi"))
                                            {
                                                jours.add(Calendar.MONDAY);
                                            }
                                            else if (nomDuJour.equals("mardi"))
                                            {
                                                jours.add(Calendar.TUESDAY);
                                            }
                                            else if (nomDuJour.equals("mercredi"))
                                            {
                                                jours.add(Calendar.WEDNESDAY);
                                            }
                                            else if (nomDuJour.equals("jeudi"))
                                            {
                                                jours.add(Calendar.THURSDAY);
                                            }
                                            else if (nomDuJour.equals("vendredi"))
                                            {
                                                jours.add(Calendar.FRIDAY);
                                            }
                                            else if (nomDuJour.equals("samedi"))
                                            {
                                                jours.add(Calendar.SATURDAY);
                                            }
                                            else if (nomDuJour.equals("dimanche"))
                                            {
                                                jours.add(Calendar.SUNDAY);
                                            }
                                        }
                                        if (jours.size()>0)
                                        {
                                            // generation de l'objet grace au constructeur surcharge
                                            return new Programmation(nomProg, indChaine, jours, heureDep, minuteDep, heureFin, minuteFin);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        
        
                        /*
                         * 
                         * 
                         * initialisation et fonctions de la class
                         * + surcharge constructeur
                         * 
                         */

        void preparerProgRep(boolean priseEnCompteMomentEnCours)
        {
            // etablit les momentDep et momentFin en fonction d'un enregistrement non-ponctuel
            momentDep = Calendar.getInstance();
            // Both moments start as today at the stored times, seconds set to 0, and the day shift
            // is worked out below. priseEnCompteMomentEnCours is true only at creation, so that a
            // broadcast already under way today is still recorded.
            momentFin = Calendar.getInstance();
            
            // on preregle les dates en fonction des donnees enregistrees avant de les affiner
            momentDep.set(Calendar.HOUR_OF_DAY, heureDep);
            momentDep.set(Calendar.MINUTE, minuteDep);
            momentDep.set(Calendar.SECOND, 0);
            momentFin.set(Calendar.HOUR_OF_DAY, heureFin);
            momentFin.set(Calendar.MINUTE, minuteFin);
            momentFin.set(Calendar.SECOND, 0);
            
            // le jour courant n'est retenu que si le moment de reference (la fin si priseEnCompteMomentEnCours, sinon le debut) est encore dans le futur
            boolean conditionRemplie;
            if (priseEnCompteMomentEnCours)
            {
                conditionRemplie = momentFin.after(Calendar.getInstance()) || momentFin.before(momentDep); // une fin avant le debut tombe le lendemain
            }
            else
            {
                // After a recording, today counts only if its start is still ahead, so the run
                // that just ended is never chosen again.
                conditionRemplie = momentDep.after(Calendar.getInstance());
            }
            
            // on recupere le jour en cours (1 pour dimanche, ..., 7 pour samedi)
            int jourEnCours = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            
            // en fonction des jours, on determine quel jour est le premier a programmer (ecart minimum avec le jour courant) et on l'enregistre dans la variable delta
            int delta = 10, ecart;
            // Example: on a Wednesday (4) with jours {MONDAY 2, FRIDAY 6}, the gaps are -2, which
            // becomes 5, and 2, so delta is 2 and the next run is Friday. Today's own weekday
            // gives 0, or 7 once its reference moment is past. The starting value 10 is above any
            // possible gap. jours is not empty here because ActionValider and progDeTexte() refuse
            // an empty set.
            for (int i=0; i<jours.size(); i++)
            {
                ecart = ( (Integer) jours.elementAt(i) ).intValue() - jourEnCours;
                if (ecart < 0 || (ecart == 0 && !conditionRemplie) ) // jour deja passe cette semaine, ou jour courant dont le moment de reference est passe
                {
                    ecart = ecart + 7;
                }
                if (ecart < delta)
                {
                    delta = ecart;
                }
            }
            
            // on applique le delta pour programmer le debut de l'enregistrement
            Date temp = momentDep.getTime();
            // Whole days are added in milliseconds, computed as int. The largest gap is 7 days,
            // 604,800,000 ms, which fits in an int.
            temp.setTime(temp.getTime() + delta * 24 * 60 * 60 * 1000);
            momentDep.setTime(temp);
            
            // applique le delta au jour de fin de l'enregistrement
            temp = momentFin.getTime();
            temp.setTime(temp.getTime() + delta * 24 * 60 * 60 * 1000);
            momentFin.setTime(temp);

            // verification si le moment de fin (sans les jours) est avant le moment de depart auquel cas on rajoute un jour
            if (momentFin.before(momentDep))
            {
                // Example: start 23:00, end 01:00; after the shift the end still falls before the
                // start, so it moves one more day.
                temp = momentFin.getTime();
                temp.setTime(temp.getTime() + 24 * 60 * 60 * 1000);
                momentFin.setTime(temp);
            }
        }
        
        void lancerEnr()
        {
            // on verifie si l'enregistrement demande n'a pas depasse son moment de fin, auquel cas on ne le lance pas
            if (momentFin.after(Calendar.getInstance()))
            {
                // recuperation du nom de la chaine
                String nomChaine = ((Chaine) listeChaines.elementAt(indChaine)).nom;
                
                // determination de l'heure et la date systeme
                Calendar calendrier = Calendar.getInstance();

                // attribution du nom du fichier
                String nomFichier = simpChaine(nomChaine) + '-' + calendrier.get(Calendar.DATE) + '-' + (calendrier.get(Calendar.MONTH) + 1) + '-' + calendrier.get(Calendar.YEAR) + '-' + calendrier.get(Calendar.HOUR_OF_DAY) + 'h' + calendrier.get(Calendar.MINUTE) + '-' + this.nom + suffixeReprises + extVideo;
                
                // creation de l'element EnrEnCours
                enr = new EnrEnCours(indChaine, nomFichier);
                // File name: the simplified channel name, the unpadded date and time, the
                // programmation name and the reprise suffix, e.g.
                // "MaChaine2-5-3-<year>-20h7-prog_reprise1.mpg". The parent link makes an
                // unexpected VLC exit restart the recording.
                enr.setProgParent(this);
                enrEnCours.add(enr);

                // on actualise la liste d'enregistrements en cours
                majListeEnrEnCours();
                
                // activation des variables et lancement de la boucle timer
                enCours = true;
                // A new Timer each time. Its FINIR task stops the recording at momentFin, and this
                // is the timer that finirEnr(), reagirFinEnregistrement() and supprimer() cancel.
                chrono = new Timer();
                chrono.schedule(new TacheTimer(TacheTimer.FINIR), momentFin.getTime());
            }
            else
            {
                // le moment de fin est passe : on passe directement a la suite de la programmation
                rafraichirFinEnregistrement();
            }
            // on actualise la liste de programmations
            majListeProg();
        }
        
        void rafraichirFinEnregistrement()
        {
            // fonction pour preparer la suite de la programmation apres la fin d'un enregistrement
            if (estPonctuel)
            {
                fini = true; // la programmation sera retiree de la liste par majListeProg()
            }
            else
            {
                // The next weekly run is searched from now, with the start as reference, and a new
                // Timer waits for it.
                preparerProgRep(false);
                chrono = new Timer();
                chrono.schedule(new TacheTimer(TacheTimer.LANCER), momentDep.getTime());
            }
        }
        
        void finirEnr()
        {
            // la methode detache l'enregistrement de la programmation puis l'arrete
            enr.setProgParent(null);
            // pas encore de timer si la fin etait deja passee au demarrage de la programmation
            if (chrono != null)
            {
                chrono.cancel();
            }
            // enr.setProgParent(null) just above must come before enr.arreter(). Otherwise
            // reagirFinProcessus() would call reagirFinEnregistrement(), which takes the stop for
            // an unexpected VLC exit and starts a reprise.
            enCours = false;
            enr.arreter(); // il n'y a pas lieu d'appeler majListeEnrEnCours() apres cette instruction dans la mesure ou celle-ci est appelee par arreter()
            // For a one-off programmation this sets fini, and majListeProg() below removes it from
            // the list.
            rafraichirFinEnregistrement();

            // on actualise la liste de programmations
            majListeProg();
        }
        
        public void arreterEnrEnCours() // non prive car utilise ailleurs par d'autre classes
        {
            // on met fin a l'enregistrement en cours de la programmation
            finirEnr();
        }
        
        public void reagirFinEnregistrement()
        {
            // appelee par l'enregistrement quand son processus se termine de lui-meme : on relance un enregistrement avec un suffixe de reprise
            
            nbrReprises++;
            // Example: after the second unexpected exit, the new file name ends with "_reprise2"
            // before the extension.
            suffixeReprises = "_reprise" + nbrReprises;
            // la fin programmee pour l'enregistrement interrompu est remplacee par celle de la reprise
            chrono.cancel();
            // If momentFin has passed by now, lancerEnr() records nothing and moves straight to
            // the next occurrence.
            lancerEnr();
        }
                
        public void supprimer() // non prive car utilise ailleurs par d'autre classes
        {
            // utilise si l'utilisateur enleve la programmation de la liste de programmations
            if (enCours)
            {
                arreterEnrEnCours();
            }
            chrono.cancel();
        }
        
        class TacheTimer extends TimerTask
        {
            // variables
            int tache;
            /**
             * LANCER starts the recording, FINIR stops it.
             */
            static final int LANCER = 0;
            static final int FINIR = 1;
            
            // constructeur
            public TacheTimer(int t)
            {
                tache = t;
            }
            
            public void run()
            {
                // lance ou arrete l'enregistrement selon la tache, dans le thread de Swing comme les actions de l'utilisateur sur les listes
                try
                {
                    // invokeAndWait() must never be called from the Swing thread. This run() is
                    // only reached from a Timer thread or from the Programmation thread, and
                    // waiting keeps that thread until lancerEnr() or finirEnr() has finished on
                    // the Swing thread.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            if (tache == LANCER)
                            {
                                lancerEnr();
                            }
                            else if (tache == FINIR)
                            {
                                finirEnr();
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    System.out.println("Erreur de la tache programmee : " + e);
                }
            }
        }
        
        // point d'entree le nouveau Thread
        public void run()
        {
            // Runs once, in its own thread, right after a constructor calls start(). It only takes
            // the first step and then ends; every later step comes from Timer tasks. enCours is
            // already true only with the constructor tied to a running recording.
            if (!enCours)
            {
                // enregistrement pas encore lance : on le lance si son debut est passe, sinon on attend son debut
                if (momentDep.before(Calendar.getInstance()))
                {
                    // l'enregistrement devait commencer dans le present ou le passe
                    new TacheTimer(TacheTimer.LANCER).run();
                }
                else
                {
                    // l'enregistrement est programme donc on se met en attente de sa date
                    chrono = new Timer();
                    // The Timer's own thread fires the task at momentDep.
                    chrono.schedule(new TacheTimer(TacheTimer.LANCER), momentDep.getTime());
                }
            }
            else
            {
                // enregistrement deja en cours : on l'arrete si momentFin est dans le passe, sinon on se met en attente avant de l'arreter
                if (momentFin.before(Calendar.getInstance()))
                {
                    // l'enregistrement devait s'arreter dans le present ou le passe
                    new TacheTimer(TacheTimer.FINIR).run();
                }
                else
                {
                    // l'enregistrement doit continuer, on se met donc en attente de l'arreter
                    chrono = new Timer();
                    chrono.schedule(new TacheTimer(TacheTimer.FINIR), momentFin.getTime());
                }
            }            
        }
        
        // constructeurs surcharges
        public Programmation(String nomProg, int indChaine, int jourProg, int moisProg, int anneeProg, int heureDepart, int minuteDepart, int heureFin, int minuteFin)
        {
            // initialisation des variables de l'objet
            initialiser();

            // initialisation du type de programme a enregistrer
            estPonctuel = true;
            
            // moisProg is 0-based; ActionValider passes the typed month minus 1.
            this.nom = nomProg;
            this.indChaine = indChaine;
            this.jour = jourProg;
            this.mois = moisProg;
            this.annee = anneeProg;
            this.heureDep = heureDepart;
            this.minuteDep = minuteDepart;
            this.heureFin = heureFin;
            this.minuteFin = minuteFin;
            
            // on cree un objet Calendar representant le moment T
            momentDep = Calendar.getInstance();
            momentFin = Calendar.getInstance();
            // on calcule le moments de debut et de fin de l'enregistrement
            momentDep.set(anneeProg, moisProg, jourProg, heureDepart, minuteDepart, 0);
            momentFin.set(anneeProg, moisProg, jourProg, heureFin, minuteFin, 0);
            // si l'heure de fin est avant l'heure de depart, la fin est reportee au lendemain
            if (momentFin.before(momentDep))
            {
                Date temp = momentFin.getTime();
                // Example: 22:00 to 00:30 ends at 00:30 the next day. Equal start and end times
                // are not shifted, because before() is strict.
                temp.setTime(temp.getTime() + 24 * 60 * 60 * 1000);
                momentFin.setTime(temp);
            }
            
            // demarrage du programme (run())
            this.start();
        }
        
        public Programmation(String nomProg, int indChaine, Vector jours, int heureDepart, int minuteDepart, int heureFin, int minuteFin)
        {
            // initialisation des variables de l'objet
            initialiser();

            // initialisation du type de programme a enregistrer
            estPonctuel = false;
            
            // jours holds Calendar weekday constants and must not be empty; preparerProgRep()
            // picks the nearest of them.
            this.nom = nomProg;
            this.indChaine = indChaine;
            this.jours = jours;
            this.heureDep = heureDepart;
            this.minuteDep = minuteDepart;
            this.heureFin = heureFin;
            this.minuteFin = minuteFin;
            
            // on calcule le moments de debut et de fin de l'enregistrement
            preparerProgRep(true);
            
            // demarrage du programme (run())
            this.start();
        }
        
        /**
         * Gives an end time to a recording that is already running. The start is the recording's
         * own start; the end is today at the given time, or tomorrow if that falls before the
         * start. If the end has already passed, run() stops the recording at once.
         */
        public Programmation(String nomProg, EnrEnCours enr, int heureFinEnr, int minuteFinEnr)
        {
            // initialisation des variables de l'objet
            initialiser();

            // on associe l'element EnrEnCours passe en reference a la programmation
            this.enr = enr;
            // From here on, the recording is locked in the recordings view, and an unexpected VLC
            // exit starts a reprise.
            enr.setProgParent(this);
            
            // on fixe le type de programmation a ponctuelle
            this.estPonctuel = true;
            
            // on donne un nom a la programmation
            this.nom = nomProg;

            // on reprend la chaine de l'enregistrement existant
            this.indChaine = enr.indChaine;

            // on cree des objets Calendar representant les moments de debut et de fin
            momentDep = Calendar.getInstance();
            momentDep.setTime(enr.momentDep);
            momentFin = Calendar.getInstance();
            momentFin.set(Calendar.HOUR_OF_DAY, heureFinEnr);
            momentFin.set(Calendar.MINUTE, minuteFinEnr);
            momentFin.set(Calendar.SECOND, 0);

            // si l'heure de fin est avant l'heure de depart, la fin est reportee au lendemain
            if (momentFin.before(momentDep))
            {
                // Example: a recording started at 22:30 with an end of 01:00 gives 01:00 today,
                // which is before the start, so the end moves to 01:00 tomorrow.
                Date temp = momentFin.getTime();
                temp.setTime(temp.getTime() + 24 * 60 * 60 * 1000);
                momentFin.setTime(temp);
            }

            // l'enregistrement est deja en cours
            enCours = true;
            
            // on enregistre les autres donnees aussi
            this.jour = momentDep.get(Calendar.DATE);
            // mois is kept 0-based, as in the other constructors and in the saved file.
            this.mois = momentDep.get(Calendar.MONTH);
            this.annee = momentDep.get(Calendar.YEAR);
            this.heureDep = momentDep.get(Calendar.HOUR_OF_DAY);
            this.minuteDep = momentDep.get(Calendar.MINUTE);
            this.heureFin = momentFin.get(Calendar.HOUR_OF_DAY);
            this.minuteFin = momentFin.get(Calendar.MINUTE);
            
            // on demarre le programme (run())
            this.start();
            
            // mise a jour de la liste d'enregistrements en cours
            majListeEnrEnCours();
        }
        
        
        /**
         * Starts no thread and schedules nothing; it only serves to call progDeTexte().
         */
        public Programmation()
        {
            // initialisation des variables de l'objet
            initialiser();
        }
        
        private final void initialiser()
        {
            enCours = false;
            fini = false;
            nbrReprises = 0;
            suffixeReprises = "";
            enr = null;
        }
    }
    
    // fenetre de saisie d'une programmation
    class FenetreProgrammation extends JFrame
    {
        /**
         * Form for a new programmation. When opened through setEnr(), it completes a running
         * recording instead, and only the name and the end time stay editable.
         */
        JTextField nom;
        JComboBox chaine;
        JTextField heureDep, heureFin, minuteDep, minuteFin;
        JTextField jour, mois, annee;
        JRadioButton btnDate, btnRep;
        JCheckBox lundi, mardi, mercredi, jeudi, vendredi, samedi, dimanche;
        
        EnrEnCours enrAProg;            // element representatif d'un enregistrement en cours
        
        public void setChaineDep(int indice)
        {
            // -1 clears the selection.
            chaine.setSelectedIndex(indice);
        }
        
        public void setEnr(EnrEnCours enr)
        {
            enrAProg = enr;
            Calendar calendrier = Calendar.getInstance();
            calendrier.setTime(enr.momentDep);
            
            // configure l'heure de debut
            heureDep.setText(calendrier.get(Calendar.HOUR_OF_DAY) + "");
            heureDep.setEnabled(false);
            minuteDep.setText(calendrier.get(Calendar.MINUTE) + "");
            minuteDep.setEnabled(false);
            
            // configure la chaine a enregistrer
            chaine.setSelectedIndex(enr.indChaine);
            chaine.setEnabled(false);
            
            // grise les jours et la repetition de la programmation a faire
            btnRep.setEnabled(false);
            // The date fields show the recording's start date with a 1-based month. ActionValider
            // still parses and checks them, and it takes the one-off branch because btnDate stays
            // selected.
            jour.setText(calendrier.get(Calendar.DATE) + "");
            mois.setText((calendrier.get(Calendar.MONTH) + 1)  + "");
            annee.setText(calendrier.get(Calendar.YEAR)  + "");
            jour.setEnabled(false);
            mois.setEnabled(false);
            annee.setEnabled(false);
            
            // grise les jours de la semaines a cocher
            lundi.setEnabled(false);
            mardi.setEnabled(false);
            mercredi.setEnabled(false);
            jeudi.setEnabled(false);
            vendredi.setEnabled(false);
            samedi.setEnabled(false);
            dimanche.setEnabled(false);
        }
        
        void sortir()
        {
            // ferme la fenetre
            setVisible(false);
        }
        void erreurFormat()
        {
            JOptionPane.showMessageDialog(frameComplete, "Il y a une erreur dans votre programmation.", "Format incorrect", JOptionPane.ERROR_MESSAGE);
        }
        
        // fonction d'initialisation, a appeler a l'initialisation comme d'habitude
        private final void initialiser()
        {
            enrAProg = null;
        }
        
        public FenetreProgrammation()
        {
            super("TvOnResel - Programmer un enregistrement");
            
            // initialisation
            initialiser();

            // position par defaut, au milieu de l'ecran
            setLocationRelativeTo(null);

            // ferme la fenetre en cliquant sur la croix
            addWindowListener(new WindowAdapter()
            {
                public final void windowClosing(WindowEvent e)
                {
                    sortir();
                }
            });
            
            // contient les valeurs par defaut du programme
            Calendar calendrier = Calendar.getInstance();

            // creation de la fenetre
            setLayout(new BorderLayout(3, 3));
            JPanel fenTextes = new JPanel();
            JPanel fenInfos = new JPanel();
            JPanel fenBoutons = new JPanel();
            add(new JLabel("Configurez votre programmation : "), BorderLayout.NORTH);
            add(fenTextes, BorderLayout.WEST);
            add(fenInfos, BorderLayout.CENTER);
            add(fenBoutons, BorderLayout.SOUTH);
            
            fenTextes.setLayout(new GridLayout(9, 1, 1, 1));
            fenInfos.setLayout(new GridLayout(9, 1, 1, 1));
            
            // bloc nom de la programmation
            fenTextes.add(new JLabel("Nom de la programmation : "));
            nom = new JTextField("prog");
            fenInfos.add(nom);
            
            // bloc indice chaine a programmer
            fenTextes.add(new JLabel("Chaine a enregistrer : "));
            String[] listeChaines;
            // The combo box copies the channel names when the window opens; its positions match
            // listeChaines as it is at that moment.
            listeChaines = new String[TvOnResel.this.listeChaines.size()];
            for (int i=0; i<TvOnResel.this.listeChaines.size(); i++)
            {
                listeChaines[i] = ((Chaine) TvOnResel.this.listeChaines.elementAt(i)).nom;
            }
            chaine = new JComboBox(listeChaines);
            fenInfos.add(chaine);
            
            // bloc heure de depart
            fenTextes.add(new JLabel("Heure de debut : "));
            JPanel fenLigne = new JPanel();
            heureDep = new JTextField(calendrier.get(Calendar.HOUR_OF_DAY) + "", 5);
            fenLigne.add(heureDep);
            fenLigne.add(new JLabel(" : "));
            minuteDep = new JTextField(calendrier.get(Calendar.MINUTE) + "", 5);
            fenLigne.add(minuteDep);
            fenInfos.add(fenLigne);
            
            // bloc heure de fin
            fenTextes.add(new JLabel("Heure de fin : "));
            fenLigne = new JPanel();
            heureFin = new JTextField(calendrier.get(Calendar.HOUR_OF_DAY) + "", 5);
            fenLigne.add(heureFin);
            fenLigne.add(new JLabel(" : "));
            minuteFin = new JTextField(calendrier.get(Calendar.MINUTE) + "", 5);
            fenLigne.add(minuteFin);
            fenInfos.add(fenLigne);
            
            // bloc type de programmation
            fenTextes.add(new JLabel("Type de programmation : "));
            ButtonGroup groupe = new ButtonGroup();
            btnDate = new JRadioButton("Programmation ponctuelle le : ", true);
            btnRep = new JRadioButton("Repeter la programmation tous les : ", false);
            groupe.add(btnDate);
            groupe.add(btnRep);
            fenInfos.add(btnDate);
            fenLigne = new JPanel();
            jour = new JTextField(calendrier.get(Calendar.DATE) + "", 4);
            // The month is shown 1-based; ActionValider subtracts 1.
            mois = new JTextField((calendrier.get(Calendar.MONTH) + 1)  + "", 4);
            annee = new JTextField(calendrier.get(Calendar.YEAR) + "", 4);
            fenLigne.add(jour);
            fenLigne.add(new JLabel("/"));
            fenLigne.add(mois);
            fenLigne.add(new JLabel("/"));
            fenLigne.add(annee);
            fenInfos.add(fenLigne);
            fenInfos.add(btnRep);
            
            // bloc choix des jours de la semaine a programmer
            JPanel fenJour = new JPanel();
            JPanel fenJour2 = new JPanel();
            boolean echBool = false;
            // Today's weekday is ticked by default.
            if (calendrier.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
            {
                echBool = true;
            }
            lundi = new JCheckBox("lundi", echBool);
            echBool = false;
            if (calendrier.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
            {
                echBool = true;
            }
            mardi = new JCheckBox("mardi", echBool);
            echBool = false;
            if (calendrier.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
            {
                echBool = true;
            }
            mercredi = new JCheckBox("mercredi", echBool);
            echBool = false;
            if (calendrier.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
            {
                echBool = true;
            }
            jeudi = new JCheckBox("jeudi", echBool);
            echBool = false;
            if (calendrier.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
            {
                echBool = true;
            }
            vendredi = new JCheckBox("vendredi", echBool);
            echBool = false;
            if (calendrier.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            {
                echBool = true;
            }
            samedi = new JCheckBox("samedi", echBool);
            echBool = false;
            if (calendrier.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            {
                echBool = true;
            }
            dimanche = new JCheckBox("dimanche", echBool);
            fenJour.add(lundi);
            fenJour.add(mardi);
            fenJour.add(mercredi);
            fenJour.add(jeudi);
            fenJour2.add(vendredi);
            fenJour2.add(samedi);
            fenJour2.add(dimanche);
            
            fenInfos.add(fenJour);
            fenInfos.add(fenJour2);
            
            // fenetre de boutons
            JButton btnValider = new JButton("Valider");
            JButton btnAnnuler = new JButton("Annuler");
            btnValider.addActionListener(new ActionValider());
            btnAnnuler.addActionListener(new ActionSortir());
            fenBoutons.setLayout(new GridLayout(1, 2, 3, 3));
            fenBoutons.add(btnValider);
            fenBoutons.add(btnAnnuler);

            // redimensionnement de la fenetre
            pack();
            // fin de la construction de la fenetre
            
            setVisible(true);
        }
        
        
        // ActionListener du bouton Valider
        class ActionValider implements ActionListener
        {
            /**
             * Validates the form and adds the programmation. A non-numeric field makes parseInt()
             * throw, which ends in erreurFormat().
             */
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // on ne garde que les lettres et les chiffres du nom saisi
                String nomProg = simpChaine(nom.getText());
                
                // The name passes through simpChaine() just above and keeps only letters and
                // digits: "Mon film!" becomes "Monfilm". It goes into the recording's file name.
                int heureDepart = Integer.parseInt(heureDep.getText());
                int minuteDepart = Integer.parseInt(minuteDep.getText());
                int heureArret = Integer.parseInt(heureFin.getText());
                int minuteArret = Integer.parseInt(minuteFin.getText());
                int ind = chaine.getSelectedIndex();
                
                // verification des heures et des minutes saisies, et de la chaine choisie
                if (heureArret <= 23 && heureDepart <= 23 && minuteArret <= 59 && minuteDepart <= 59 && heureDepart >= 0 && heureArret >= 0 && minuteDepart >= 0 && minuteArret >= 0 && ind >= 0)
                {
                    if (btnDate.isSelected()) // l'utilisateur veut une programmation unique pour une date bien precise
                    {
                        int jour = Integer.parseInt(FenetreProgrammation.this.jour.getText());
                        int mois = Integer.parseInt(FenetreProgrammation.this.mois.getText());
                        int annee = Integer.parseInt(FenetreProgrammation.this.annee.getText());
                        
                        if (mois <= 12 && mois >= 1)
                        {
                            // on programme en une fois l'enregistrement a faire, sous reserve que la date existe
                            
                            // on verifie si la date existe (nombre de jours maximum dans le mois en fonction du mois et de l'annee)
                            Calendar calendrier = Calendar.getInstance();
                            // Day 1 is set before the year and month, so a current day such as the
                            // 31st cannot carry into the next month. getActualMaximum() then gives
                            // the month's length, for instance 29 for February in a leap year.
                            calendrier.set(Calendar.DATE, 1);
                            calendrier.set(Calendar.YEAR, annee);
                            calendrier.set(Calendar.MONTH, mois - 1);
                            int nbrJoursMax = calendrier.getActualMaximum(Calendar.DATE);
                            
                            if (jour <= nbrJoursMax && jour >= 1)
                            {                           
                                // With enrAProg set, the date fields only have to pass validation;
                                // the start comes from the recording itself.
                                if (enrAProg == null)
                                {
                                    // demarrage d'une nouvelle programmation
                                    listeProgrammes.add(new Programmation(nomProg, ind, jour, mois - 1, annee, heureDepart, minuteDepart, heureArret, minuteArret));
                                    majListeProg();
                                    
                                    sortir();
                                }
                                else
                                {
                                    // demarrage d'une nouvelle programmation associee a un enregistrement en cours
                                    listeProgrammes.add(new Programmation(nomProg, enrAProg, heureArret, minuteArret));
                                    majListeProg();
                                    
                                    sortir();
                                }
                            }
                            else // la date saisie n'existe pas
                            {
                                erreurFormat();
                            }
                        }
                        else
                        {
                            erreurFormat();
                        }
                    }
                    else // l'utilisateur veut une programmation repetitive
                    {
                        // on determine les jours ou il faut enregistrer la chaine
                        Vector jours = new Vector();
                        if (lundi.isSelected())
                        {
                            jours.add(Calendar.MONDAY);
                        }
                        if (mardi.isSelected())
                        {
                            jours.add(Calendar.TUESDAY);
                        }
                        if (mercredi.isSelected())
                        {
                            jours.add(Calendar.WEDNESDAY);
                        }
                        if (jeudi.isSelected())
                        {
                            jours.add(Calendar.THURSDAY);
                        }
                        if (vendredi.isSelected())
                        {
                            jours.add(Calendar.FRIDAY);
                        }
                        if (samedi.isSelected())
                        {
                            jours.add(Calendar.SATURDAY);
                        }
                        if (dimanche.isSelected())
                        {
                            jours.add(Calendar.SUNDAY);
                        }
                        if (jours.size() == 0) // aucun jour coche
                        {
                            erreurFormat();
                            return;
                        }
                        
                        // on programme en une fois l'enregistrement a faire
                        listeProgrammes.add(new Programmation(nomProg, ind, jours, heureDepart, minuteDepart, heureArret, minuteArret));
                        majListeProg();
                        
                        sortir();
                    }
                }
                else
                {
                    erreurFormat();
                }
                }
                catch (Exception erreur)
                {
                    System.out.println(erreur.toString());
                    erreurFormat();
                }
            }
        }
        
        // ActionListener du bouton Annuler
        class ActionSortir implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                sortir();
            }
        }
    }
    
    // classe type de renderer preconfigure pour la liste de programmations
    class RenduListeProg extends JTextArea implements ListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
        {
            Programmation programmation = (Programmation) value;
            
            String nom = programmation.nom;
            String etat;
            
            if (programmation.enCours)
            {
                etat = "En cours d'enregistrement";
            }
            else
            {
                etat = "En attente";
            }
            
            String jours;
            
            if (!programmation.estPonctuel)
            {
                jours = "Tous les";
                
                // Example: "Tous les lundi, jeudi", in the order stored in jours: Monday to Sunday
                // when created from the form, file order when loaded.
                for (int i=0; i<programmation.jours.size(); i++)
                {
                    if (i==0)
                    {
                        jours = jours + ' ';
                    }
                    else
                    {
                        jours = jours + ", ";
                    }
                    
                    switch ((Integer) programmation.jours.elementAt(i))
                    {
                        case Calendar.SUNDAY: jours = jours + "dimanche"; break;
                        case Calendar.MONDAY: jours = jours + "lundi"; break;
                        case Calendar.TUESDAY: jours = jours + "mardi"; break;
                        case Calendar.WEDNESDAY: jours = jours + "mercredi"; break;
                        case Calendar.THURSDAY: jours = jours + "jeudi"; break;
                        case Calendar.FRIDAY: jours = jours + "vendredi"; break;
                        case Calendar.SATURDAY: jours = jours + "samedi"; break;
                    }
                }
            }
            else
            {
                // mois is 0-based, hence the + 1.
                jours = "Le " + nbrDbl(programmation.jour) + '/' + nbrDbl(programmation.mois + 1) + '/' + programmation.annee;
            }
            
            // Example: "De 09:05 a 23:30".
            this.setText("Programmation : " + nom + '\n' + jours + "\nDe " + nbrDbl(programmation.heureDep) + ':' + nbrDbl(programmation.minuteDep) + " a " + nbrDbl(programmation.heureFin) + ':' + nbrDbl(programmation.minuteFin) + '\n' + etat + '\n');

            if (selected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(Color.white);
                setForeground(Color.black);
            }

            return this;
        }
        
        RenduListeProg()
        {
            // Same width rule as in RenduListeEnr: (600 - 30) pixels divided by the column width.
            this.setColumns( (tailleFen.width - 30) / this.getColumnWidth());
            this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        }
    }
    
    // classe representative d'un fichier enregistre
    class Fichier
    {
        /**
         * Size in millions of bytes, rounded down.
         */
        public int taille;
        public String nom;

        Fichier(String nom, int taille)
        {
            this.taille = taille;
            this.nom = nom;
        }
    }

    // classe type de renderer preconfigure par defaut pour la liste type Fichier (utilisee pour le visionnement des enregistrements effectues)
    class RenduListeFic extends JTextArea implements ListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
        {
            Fichier fichier = (Fichier) value;
            String nom = fichier.nom;
            int taille = fichier.taille;
            setText("Fichier : " + nom + "\nTaille : " + taille + " Mo\n");
            if (selected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(Color.white);
                setForeground(Color.black);
            }
            return this;
        }
        
        RenduListeFic()
        {
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
            this.setColumns( (tailleFen.width - 30) / this.getColumnWidth());
        }
    }

    
    
    
    
    
    
    
    
                        /*
                         * 
                         * 
                         * AUTRES CLASSES GESTIONNAIRES DE PROCESSUS
                         * 
                         */


    // interface permettant d'executer une action en cas de fin du processus, pour mettre a jour le statut enCours par exemple
    interface EncadreProc
    {
        /**
         * Owners of a GereProcessus: arreter() stops on request, and reagirFinProcessus() is
         * called on the Swing thread when VLC ends by itself.
         */
        public void arreter();
        public void reagirFinProcessus();
    }


    // classe des processus lances pour gerer l'appel a VLC
    class GereProcessus extends Thread
    {        
        // variables
        ParametreVlc[] commande;
        /**
         * One VLC run per instance; the thread lives until VLC exits.
         */
        public Process processus;
        public boolean enCours;
        boolean reagirFinProc;
        EncadreProc appelant;           // classe qui appelle GereProcessus : obligatoirement une classe implementant l'interface EncadreProc

        // fonctions utilitaires
        public void terminer() // detruit le processus sans modifier reagirFinProc
        {
            if (enCours)
            {
                processus.destroy();
            }
        }
        
        /**
         * reagir false means the caller handles the end itself. The flag is set before destroy(),
         * so the waiting thread reads it once waitFor() returns.
         */
        public void terminer(boolean reagir)
        {
            if (enCours)
            {
                reagirFinProc = reagir;
                processus.destroy();
                enCours = false;
            }
        }

        // fonction principale qui lance VLC
        @Override public void run()
        {
            // on verifie si le processus n'a pas deja ete lance
            if (!enCours)
            {
                // on genere la commande totale
                String[] commTotal = new String[commande.length + 1];

                // chemin du programme VLC suivi des elements de la commande
                commTotal[0] = chmVlc;
                // Example: {ParametreVlc(adresse)} gives [chmVlc, adresse]. chmVlc is read when
                // the thread runs, so a path saved in the options applies from the next launch.
                for (int i=1; i<commande.length+1; i++)
                {
                    commTotal[i] = commande[i-1].chaine();
                }

                try
                {
                    // execute le processus avec la commande generee
                    this.processus = new ProcessBuilder(commTotal).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start(); // le journal de VLC est jete, il le bloquerait sinon
                    // enCours becomes true only after start() has returned in this thread, and
                    // terminer() acts only while enCours is true.
                    enCours = true;

                    // attend que le programme VLC soit termine
                    processus.waitFor();

                    // si le programme n'a pas ete termine par terminer(false), on reagit a la fin du processus
                    enCours = false;
                    // False when terminer(false) was used; the owner then handles the end itself.
                    if (reagirFinProc)
                    {
                        // la fin est traitee dans le thread de Swing, comme les actions de l'utilisateur sur les listes
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                appelant.reagirFinProcessus();
                            }
                        });
                    }
                }
                catch (Exception exception)
                {
                    System.out.println("erreur d'execution VLC : " + exception.toString());
                    enCours = false;
                }
            }
        }

        
                    
                    
                    
                        /*
                         * 
                         * 
                         * initialisation et contructeurs
                         * 
                         * 
                         */
        
        // fonction d'initialisation, a appeler a l'initialisation comme d'habitude
        private final void initialiser()
        {
            this.enCours = false;
            // By default the owner is notified when VLC ends by itself.
            this.reagirFinProc = true;
        }

        // constructeurs
        GereProcessus(ParametreVlc[] commande, EncadreProc appelant)
        {
            initialiser();
            this.commande = commande;
            this.appelant = appelant;
        }
    }


    // classe donnant un type d'objet a la commande
    class ParametreVlc // x=y
    {
        /**
         * Either a bare argument (paramSeul, such as an address or a file path) or an option made
         * of nom, valeur and precisions.
         */
        String nom, valeur, precisions;
        String paramSeul; // utilise dans le cas d'un utilisation solitaire du param (ex. <adresse du fichier>)
        
        String chaine()
        {
            // paramSeul is empty only with the two- and three-argument constructors, which build
            // the option form.
            if (!paramSeul.equals(""))
            {
                return paramSeul;
            }
            else
            {
                String nomOs = System.getProperty("os.name");
                Matcher tvRecherch = Pattern.compile("windows").matcher(nomOs.toLowerCase());
                if (tvRecherch.find())
                {
                    // Example: nom "sout", valeur "#standard", precisions "{access=file}" gives
                    // --sout="#standard"{access=file} on Windows and --sout=#standard{access=file}
                    // elsewhere.
                    return "--" + nom + "=\"" + valeur + '"' + precisions;
                }
                else
                {
                    System.out.println(nom + '=' + valeur + precisions);
                    return "--" + nom + '=' + valeur + precisions;
                }
            }
        }
        
        private final void initialiser()
        {
            paramSeul = "";
        }
        
        ParametreVlc(String nom, String valeur, String precisions)
        {
            initialiser();
            this.nom = nom;
            this.valeur = valeur;
            this.precisions = precisions;
        }
        
        ParametreVlc(String nom, String valeur)
        {
            initialiser();
            this.nom = nom;
            this.valeur = valeur;
            this.precisions = "";
        }
        
        ParametreVlc(String paramSeul)
        {
            initialiser();
            this.paramSeul = paramSeul;
        }
    }
}
